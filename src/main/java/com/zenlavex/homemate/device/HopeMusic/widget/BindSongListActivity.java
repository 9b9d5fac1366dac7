/*
 * Lets the user pick songs from a device's Hope music server and returns them to the caller as an
 * action holding a play-list JSON. onCreate registers this activity as listener of the shared
 * MusicContext and logs in; loginCheckSuccess then asks for the first page, and later pages come
 * from scrolling to the last row or tapping the list footer. Every server callback is posted to
 * mHandler, so onStateChange, which appends a page and updates the counters, runs on the handler's
 * thread. Song IDs already stored in the passed action start out selected, and positionList and
 * selectedList stay paired by index until onBackPressed writes them back.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.Music;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.PlayListUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.OnUpDownListener;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从Hope服务器分页加载歌曲，选择要绑定到动作的歌曲，
 * 返回时把所选歌曲写回动作
 */
public class BindSongListActivity extends BaseActivity implements
        MusicContext.ILoadSongListener, MusicContext.IServerStatusListener {

    private NavigationBar navigationBar;
    private PullRefreshView lv_song;
    private RelativeLayout rl_music;
    /**
     * 服务器返回的歌曲总数
     */
    private int remoteTotalSize = 0;
    /**
     * Count of songs loaded so far. It is -1 until the first page arrives, and onStateChange turns
     * it into 0 before adding that page's size. Because -1 is below any total, including the
     * initial 0, a scroll or footer tap before the first answer still starts a load.
     */
    private int localTotalSize = -1;
    /**
     * Next page to request, starting at 1. It only advances in onStateChange after a page is
     * appended, so a failed request asks for the same page again.
     */
    private int pageIndex = 1;
    private static int pageSize = 20;
    /**
     * Set while a request is in flight, so the scroll and footer triggers cannot send the same
     * page twice. It is cleared by onStateChange, by a TOAST_WHAT error message and by netError.
     */
    private boolean isLoadingSong = false;
    /**
     * Each trigger sets this to LOAD, and onStateChange appends the returned page only when it
     * holds LOAD.
     */
    private int GET_SONG_STATE = -1;
    private SongAdapter adapter;
    private MusicContext mMusicContext;
    /**
     * Song objects of the selection. Entries for IDs read from the action start as null
     * placeholders and are filled in by getView once their rows load.
     */
    private List<Music> selectedList = new ArrayList<Music>();
    /**
     * 已选歌曲的ID，与selectedList按下标对应
     */
    private List<String> positionList = new ArrayList<String>();
    private PullListMaskController mViewController;
    private Device device;
    /**
     * Action passed in by the caller, or created in onBackPressed when none was given; it is the
     * object returned as the result.
     */
    private Action action;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_song_list);
        device = (Device) getIntent().getSerializableExtra("device");
        mMusicContext = MusicContext.getInstance();
        // Registers this activity as the song and server-status listener of the shared instance;
        // onDestroy clears both.
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        mMusicContext.setDevice(device);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        lv_song = (PullRefreshView) findViewById(R.id.song_list);
        ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
        mViewController = new PullListMaskController(lv_song, maskView);
        action = (Action) getIntent().getSerializableExtra("action");
        // Parsing the stored selection before the adapter exists lets the first bound rows already
        // show their check marks.
        if (action != null) {
            getSelectedList(action);
        }
        adapter = new SongAdapter(this);
        lv_song.setAdapter(adapter);
        lv_song.setOnUpDownListener(new OnUpDownListener() {
            @Override
            public void onScrollUp() {
                // Only a scroll that reaches the last row asks for the next page, and the
                // isLoadingSong guard in loadSongFromHopeServer drops repeats while one is
                // pending.
                if (lv_song.getLastVisiblePosition() == lv_song.getCount() - 1) {
                    // With a total of 45 and pages of 20, successive loads leave localTotalSize at
                    // 20, 40 and 45; after that this check fails and the no-more toast is shown
                    // instead.
                    if (localTotalSize < remoteTotalSize) {
                        GET_SONG_STATE = LOAD;
                        loadSongFromHopeServer(pageIndex, pageSize);
                    } else {
                        ToastUtil2.showToast(R.string.no_more_songs);
                    }
                }
            }

            @Override
            public void onScrollDown() {

            }
        });

        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Same rule as the scroll trigger, applied to a tap on the list footer.
                if (localTotalSize < remoteTotalSize) {
                    GET_SONG_STATE = LOAD;
                    loadSongFromHopeServer(pageIndex, pageSize);
                } else {
                    ToastUtil2.showToast(R.string.no_more_songs);
                }
            }
        });
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The first page is not asked for here; it is requested through LOAD_SONG_WAHT once
            // loginCheckSuccess reports the login.
            mMusicContext.loginHopeServer();
        } else {
            ToastUtil2.showToast(R.string.net_not_connect);
        }
    }

    private void loadSongFromHopeServer(int pageIndex, int pageSize) {
        // Network is checked before the in-flight flag, so without a connection only a toast is
        // shown and the flag stays as it was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil2.showToast(R.string.net_not_connect);
            return;
        }
        if (isLoadingSong) {
            return;
        }
        // The flag is set before the request so that a second trigger arriving before the answer
        // returns at the check above.
        isLoadingSong = true;
        GET_SONG_STATE = LOAD;
        // The progress bar is shown through the handler and hidden again in onStateChange.
        mHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
        mMusicContext.getSong(pageIndex, pageSize);
    }

    /**
     * Reads the song IDs saved in the action's pulse data. That data is either a bare JSON array
     * of integers or an object whose playList field holds the array, and the text playList
     * appearing anywhere in it picks the second form. Each ID is stored as a string in
     * positionList, with a null at the same index of selectedList; for example [12,7] gives
     * "12","7" and null,null.
     */
    private void getSelectedList(Action action) {
        if (action != null) {
            String pulseData = action.getPluseData();
            if (!StringUtil2.isEmpty(pulseData)) {
                JSONArray array = null;
                try {
                    if (!pulseData.contains("playList")) {
                        array = new JSONArray(pulseData);
                    } else {
                        JSONObject object = new JSONObject(pulseData);
                        array = new JSONArray(object.getString("playList"));
                    }
                    if (array != null) {
                        positionList.clear();
                        selectedList.clear();
                        int length = array.length();
                        // 歌曲对象在列表加载后再按下标填入
                        for (int i = 0; i < length; i++) {
                            selectedList.add(null);
                            positionList.add(array.getInt(i) + "");
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is logged and leaves both lists with whatever entries were
                    // added before it.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * Applies one page from the server. It clears the in-flight flag and the progress bar and
     * takes the server total. When the request was a load, it appends the page and moves pageIndex
     * on, then adds the page size to localTotalSize. When the loaded count reaches the total the
     * footer switches to LIST_NO_MORE, otherwise to LIST_NORMAL_HAS_MORE. A null bean only clears
     * the flag and the progress bar.
     */
    public void onStateChange(DeviceSongBean hopeSongBhean) {
        // Returns early when isFinishingOrDestroyed reports true, so no views are touched.
        if (isFinishingOrDestroyed()) return;
        isLoadingSong = false;
        navigationBar.cancelLoadProgressBar();
        if (adapter != null && hopeSongBhean != null) {
            if (localTotalSize == -1) {
                localTotalSize = 0;
            }
            // The total is overwritten by each answer, so it follows the latest count the server
            // reports.
            remoteTotalSize = hopeSongBhean.getTotal();
            if (GET_SONG_STATE == LOAD) {
                pageIndex++;
                adapter.loadMoreList(hopeSongBhean.getMusicList());
            }
            // A null music list counts as zero songs, leaving the loaded count unchanged.
            localTotalSize = localTotalSize
                    + ((hopeSongBhean.getMusicList() == null) ? 0 : hopeSongBhean
                    .getMusicList().size());
            if (localTotalSize >= remoteTotalSize) {
                mViewController
                        .showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            } else {
                mViewController
                        .showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }
        }
    }


    /**
     * Holds every loaded song in arrival order. Each row shows the name, the singer and a check
     * icon, and binding a row also syncs the activity's selection lists with the loaded Music
     * object.
     */
    private class SongAdapter extends BaseAdapter {
        private List<Music> songList = new ArrayList<Music>();
        private LayoutInflater mInflater;

        public SongAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int size = 0;
            if (songList != null) {
                size = songList.size();
            }
            // The song area is hidden while nothing is loaded, as a side effect of each count the
            // list asks for.
            int visibility = size == 0 ? View.GONE : View.VISIBLE;
            rl_music.setVisibility(visibility);
            return size;
        }

        public void loadMoreList(ArrayList<Music> musicList) {
            if (musicList != null) {
                // Pages are appended, never replaced, so earlier songs keep their list positions.
                songList.addAll(musicList);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int position) {
            return songList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_song, null);
                viewHolder = new ViewHolder();
                viewHolder.root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name_tv);
                viewHolder.singer_name_tv = (TextView) convertView.findViewById(R.id.singer_name_tv);
                viewHolder.imageView = (ImageView) convertView.findViewById(com.velravik.cloud.R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.songName.setText(songList.get(position).getMusicName());
            viewHolder.singer_name_tv.setText(songList.get(position).getAuthorName());
            final Music music = songList.get(position);
            // IDs are compared as strings, the same form that getSelectedList and check store in
            // positionList.
            String musicId = "" + music.getMusicId();
            // This local boolean shadows the selectedList field, which is why the list is reached
            // below through BindSongListActivity.this.
            final boolean selectedList = positionList.contains(musicId);
            Drawable dr1 = ThemeDrawableFactory.getInstance().tintWithTopicColor(getResources().getDrawable(R.drawable.checkitemcheck));
            Drawable dr2 = getResources().getDrawable(R.drawable.checkitemuncheck);
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.imageView.setImageDrawable(selectedList ? dr1 : dr2);
            if (selectedList) {
                // 用加载到的歌曲替换同一下标处的占位
                int index = positionList.indexOf(musicId);
                // The list is only changed when it does not already contain the song, so binding
                // the same row again leaves the entry in place.
                if (!BindSongListActivity.this.selectedList.contains(music)) {
                    BindSongListActivity.this.selectedList.remove(index);
                    BindSongListActivity.this.selectedList.add(index, music);
                }
            } else {
                // An unselected song is removed from the selection in case an earlier binding had
                // added it.
                if (BindSongListActivity.this.selectedList != null)
                    BindSongListActivity.this.selectedList.remove(music);
            }
            viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the song ID's current membership rather than the value
                    // captured at binding, so it stays correct after earlier clicks on this row.
                    check(finalViewHolder.imageView, !positionList.contains(songList.get(position).getMusicId() + ""), position);
                }
            });
            return convertView;
        }

        /**
         * Selecting appends the ID and the Music to the ends of both lists, keeping their indexes
         * paired; deselecting removes the first matching entry from each. The icon is updated
         * directly, without notifying the adapter.
         */
        private void check(ImageView imageView, boolean isChecked, int position) {
            try {
                if (isChecked) {
                    positionList.add(songList.get(position).getMusicId() + "");
                    selectedList.add(songList.get(position));
                    imageView.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(getResources().getDrawable(R.drawable.checkitemcheck)));
                } else {
                    // positionList holds Strings, so this removes by value, not by index.
                    positionList.remove(songList.get(position).getMusicId() + "");
                    selectedList.remove(songList.get(position));
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.checkitemuncheck));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }

        private class ViewHolder {
            private ImageView imageView;
            private RelativeLayout root_layout;
            private TextView songName, singer_name_tv;
        }
    }

    private static final int FRESH = 0;
    private static final int LOAD = 1;

    @Override
    public void onBarLeftClick(View view) {
        // The bar's back button goes through onBackPressed so that it also returns the selection.
        onBackPressed();
    }

    /**
     * Always returns RESULT_OK with an action, creating one if none was passed in, so going back
     * also saves the current selection. The song IDs come from positionList, so saved songs whose
     * rows were never loaded keep their place; they stay null in selectedList, so their names are
     * left out of the action name.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        Bundle data = new Bundle();
        if (action == null) {
            action = new Action();
        }
        action.setCommand("hope order play");
        action.setActionName(getActionName());
        action.setName(getActionName());
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : positionList) {
            // Each stored ID string is turned back into an Integer for the play-list JSON.
            ids.add(Integer.valueOf(id));
        }
        action.setPluseData(PlayListUtil.buildPlayListJson(ids));
        data.putSerializable("action", action);
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Joins the names of non-null songs in selectedList with commas, a null name counting as
     * empty. For A, null, B the loop appends "A,", skips the placeholder, then appends B without a
     * comma because it is the last index, giving A,B.
     */
    private String getActionName() {
        StringBuilder builder = new StringBuilder();
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            Music music = selectedList.get(i);
            if (music != null) {
                if (i == (size - 1)) {
                    builder.append(music.getMusicName() == null ? "" : music.getMusicName());
                } else {
                    builder.append((music.getMusicName() == null ? "" : music.getMusicName()) + ",");
                }
            }
        }
        return builder.toString();
    }

    private static final int REFRESH_WHAT = 1;
    private static final int TOAST_WHAT = 2;
    private static final int LOAD_SONG_WAHT = 3;
    private static final int SHOW_PROGRESS_BAR = 4;
    /**
     * Callback results are posted here so that onStateChange, the toasts and the progress bar run
     * on the thread this activity was created on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_WHAT:
                    Object obj = msg.obj;
                    if (obj instanceof DeviceSongBean) {
                        DeviceSongBean hopeSongs = (DeviceSongBean) obj;
                        onStateChange(hopeSongs);
                    }
                    break;
                case TOAST_WHAT:
                    // An error message also ends the pending load, so the next trigger may request
                    // the same page again.
                    isLoadingSong = false;
                    Object object = msg.obj;
                    if (object != null && object instanceof String) {
                        String content = (String) object;
                        ToastUtil2.showToast(content);
                    }
                    break;

                case LOAD_SONG_WAHT:
                    // Loads the page pageIndex points to, which is 1 after the first login check.
                    loadSongFromHopeServer(pageIndex, pageSize);
                    break;
                case SHOW_PROGRESS_BAR:
                    navigationBar.showLoadProgressBar();
                    break;

            }
        }
    };

    @Override
    public void onDeviceStateChange(DeviceSongBean message) {
        // Only hands the bean to the handler; all state changes happen in onStateChange.
        Message msg = mHandler.obtainMessage(REFRESH_WHAT);
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onLoadSongError(String message) {
        Message msg = mHandler.obtainMessage(TOAST_WHAT);
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void loginCheckSuccess(long deviceId) {
        Message msg = mHandler.obtainMessage(LOAD_SONG_WAHT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void deviceNoExist(String s) {
        ToastUtil2.showToast(mContext.getResources().getString(R.string.device_no_bind));
        // The activity closes without setting a result.
        finish();
    }

    @Override
    public void netError() {
        // A network failure only frees the next trigger to retry; pageIndex and the counters stay
        // unchanged.
        isLoadingSong = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners set in onCreate are cleared, so a late answer of the music service does
        // not reach this activity, whose handler field is null from here on.
        mMusicContext.setOnloadSongListener(null);
        mMusicContext.setServerStatusListener(null);
        if (mHandler != null) {
            // Drops pending messages so a late response cannot update views of a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


}
