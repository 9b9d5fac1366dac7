/*
 * Shows one day's cached cloud-recording messages in a grid and pages through them 50 at a time as
 * the user scrolls to the bottom. onCreate binds the views, reads the date from the intent, loads
 * cached messages through AlarmMsgBiz and registers a thumbnail broadcast receiver. The scroll
 * listener puts the adapter in simple mode while moving, and redraws every visible cell's
 * thumbnail once idle. onError finds a message by id and redraws its cell when on screen, using
 * the first-visible position and visible count saved by onScroll. onDestroy unregisters the
 * receiver, releases the picture task manager and empties the list.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.comm.constant.PushMsgType;
import com.sybenix.video.device.engine.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTaskManager;
import com.sybenix.video.util.FileUtils;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.OnPushMsgClickListener;
import com.zenlavex.homemate.device.velravik.timeview.VelravikLoadImageReceiver;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VelravikDateCloudVideoActivity
 * @Description: 同一天的的云录像
 */
public class VelravikDateCloudVideoActivity extends VelravikNeedLoginBaseActivity implements
        OnPushMsgClickListener, MessageCallback {

    private VelravikLoadImageReceiver loadImageReceiver;
    private TextView tv_title, tv_bottom_number;
    private GridView gv_pic;
    private String date;
    private List<FormatPushMsg> cloudVideoList;
    private CloudVideoAdapter adapter;
    private AlarmMsgBiz alarmMsgBiz;
    /**
     * Written only by onError, as the index of the matched message in cloudVideoList.
     */
    private int selectPos;
    /**
     * Kept current by onScroll so onError can map a list index to a grid child without asking the
     * grid.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * Fixed once in initData from the cached list; paging compares against it rather than the live
     * list size.
     */
    private int listSize;
    /**
     * True while more than pageIndex-1 pages of 50 remain unshown; pageIndex is the page count the
     * next load-more will display.
     */
    private boolean isLoadMore = false;
    private int pageIndex = 1;
    /**
     * Used only to resolve local thumbnail file paths for the current family.
     */
    private String accessToken4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_video_by_day);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_bottom_number = (TextView) findViewById(R.id.title_bottom_tv);
        gv_pic = (GridView) findViewById(R.id.gv_day_cloud_video);
    }

    private void initData() {
        String familyId = FamilyManager.getCurrentFamilyId();
        accessToken4 = VelravikSharePreference.getVelravikAccessTokenByFamilyId(this, familyId);
        date = getIntent().getStringExtra("cloud_video_date_key");
        tv_title.setText(date);

        //根据时间给出对应的云录像
        alarmMsgBiz = new AlarmMsgBiz(this, null, familyId, device.getUid());
        // The cache may return null, so an empty list is used in its place, which also keeps the
        // count text and adapter valid.
        cloudVideoList = alarmMsgBiz.getCachedMsgs(date);
        if (cloudVideoList == null) {
            cloudVideoList = new ArrayList<>();
        }
        listSize = cloudVideoList.size();
        tv_bottom_number.setText(listSize + getString(R.string.velravik_day_cloud_video_count));
        // Up to 50 items are shown whole; the first two branches build the same adapter. Example:
        // 120 items gives a 50-item sublist, pageIndex 2 and load-more on.
        if (listSize == 0) {
            adapter = new CloudVideoAdapter(this, cloudVideoList, this, device.getUid());
        } else if (listSize > 0 && listSize <= 50) {
            adapter = new CloudVideoAdapter(this, cloudVideoList, this, device.getUid());
        } else if (listSize > 50) {
            adapter = new CloudVideoAdapter(this, cloudVideoList.subList(0, 50), this, device.getUid());
            pageIndex = 2;
            isLoadMore = true;
        }
        gv_pic.setAdapter(adapter);
        initloadImageReceiver();
    }

    private void initListener() {
        gv_pic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // While the grid is moving the adapter is told to draw in simple mode;
                        // idle switches it back below.
                        adapter.setSimpleMode(true);
                        break;
                    case SCROLL_STATE_IDLE:
                        // 滑到底部且还有未加载的数据时，加载下一页
                        if (gv_pic.getLastVisiblePosition() == gv_pic.getCount() - 1
                                && isLoadMore) {
                            // Example with 120 items: the first bottom hit has pageIndex 2, and
                            // 120 > 100, so 100 items show and pageIndex becomes 3. The next hit
                            // finds 120 <= 150, so the full list shows and load-more stops.
                            if (listSize <= pageIndex * 50) {
                                adapter.refresh(cloudVideoList);
                                isLoadMore = false;
                            } else {
                                adapter.refresh(cloudVideoList.subList(0, pageIndex * 50));
                                isLoadMore = true;
                                pageIndex++;
                            }
                        }
                        adapter.setSimpleMode(false);
                        // 再去从列表中，取有缩略图的，每一张都去更新显示到界面
                        updateLauchView(view);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                VelravikDateCloudVideoActivity.this.firstVisibleItem = firstVisibleItem;
                VelravikDateCloudVideoActivity.this.visibleItemCount = visibleItemCount;

            }
        });
    }

    private void updateLauchView(AbsListView view) {
        // Only attached children are visited. Each child's tags hold its image key, alarm type and
        // creation time, so no adapter lookup is needed.
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);
            ImageView iv_pic = (ImageView) childView
                    .findViewById(R.id.iv_cloud_video_pic);
            ImageView iv_alarmtype = (ImageView) childView
                    .findViewById(R.id.iv_cloud_video_alarmtype);
            TextView tv_createtime = (TextView) childView
                    .findViewById(R.id.tv_cloud_video_createtime);
            String imagePath = (String) iv_pic.getTag();
            PushMsgType pushMsgType = (PushMsgType) iv_alarmtype.getTag();
            String createTime = (String) tv_createtime.getTag();
            // An empty result means no local thumbnail yet, and resource 0 clears whatever a
            // recycled cell still showed.
            String picPath = FileUtils.getRecordThumbPath(mContext, accessToken4, imagePath);
            if (!StringUtil2.isEmpty(picPath)) {
                ImageLoader.getInstance().displayImage("file://" + picPath, iv_pic);
            } else {
                iv_pic.setImageResource(0);
            }
            // MOTION gets the move icon; every other type, including a null tag, gets the voice
            // icon.
            if (pushMsgType == PushMsgType.MOTION) {
                iv_alarmtype.setImageResource(R.drawable.icon_move);
            } else {
                iv_alarmtype.setImageResource(R.drawable.icon_voice_dana);
            }
            tv_createtime.setText(createTime);
        }
    }

    @Override
    public void onItemClick(Object object) {
        // The adapter hands back the clicked item as an Object; it is opened in the player
        // together with the current device.
        FormatPushMsg formatPushMsg = (FormatPushMsg) object;
        Intent intent = new Intent(this, VelravikCloudVideoPlayActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("pushmsg_key", formatPushMsg);
        startActivity(intent);
    }

    //----------------------------注册云录像缩略图 广播 start------------------------
    private void initloadImageReceiver() {
        // Listens for thumbnail-update broadcasts while this screen exists; it is unregistered in
        // onDestroy.
        loadImageReceiver = new VelravikLoadImageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velravik.video.ACTION_UPDATE_RECORD_THUMB");
        registerReceiver(loadImageReceiver, filter);
    }

    private void unRegisterloadImageReceiver() {
        // Nulling the field after unregistering makes a second call skip unregisterReceiver.
        if (loadImageReceiver != null) {
            unregisterReceiver(loadImageReceiver);
            loadImageReceiver = null;
        }
    }

    //----------------------------注册云录像缩略图 广播 end------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterloadImageReceiver();
        // Releases the shared picture-fetch task manager so fetches started for this screen are
        // not kept alive.
        ObtainCloudRecordPictureTaskManager.getInstance().release();
        if (cloudVideoList != null) {
            cloudVideoList.clear();
            cloudVideoList = null;
        }
    }

    @Override
    public void onError(String msgID) {
        // After destroy the list is null, so this early return also stops the loop from touching
        // it.
        if (isFinishingOrDestroyed() || msgID == null) {
            return;
        }
        // Linear scan; only the first message with a matching id is redrawn.
        for (int i = 0, count = cloudVideoList.size(); i < count; i++) {
            FormatPushMsg formatPushMsg = cloudVideoList.get(i);
            if (msgID.equals(formatPushMsg.getPushMsg().getMsgId())) {
                selectPos = i;
                updateLauchView(msgID, selectPos, firstVisibleItem, visibleItemCount);
                return;
            }
        }
    }

    private void updateLauchView(String path, int pos, int firstVisibleItem,
                                 int visibleItemCount) {
        // Skips items outside the saved visible range. Example: first 10 and count 6 let positions
        // 10 to 16 through. Position 16 maps to child 6 of children 0 to 5, so getChildAt returns
        // null and the cell is skipped below.
        if (pos < firstVisibleItem
                || pos > (firstVisibleItem + visibleItemCount)) {
            return;
        }
        // The message id is the lookup key here, the same role the image tag plays in the idle
        // redraw.
        String picPath = FileUtils.getRecordThumbPath(mContext, accessToken4, path);
        // 子视图下标相对于第一个可见项
        View childView = gv_pic.getChildAt(pos - firstVisibleItem);
        if (childView != null) {
            ImageView iv_pic = (ImageView) childView
                    .findViewById(R.id.iv_cloud_video_pic);
            if (iv_pic != null) {
                ImageLoader.getInstance().displayImage("file://" + picPath, iv_pic);
            }
        }
    }
}
