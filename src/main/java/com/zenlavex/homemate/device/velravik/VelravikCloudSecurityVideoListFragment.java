/*
 * Shows a device's cloud alarm messages, grouped by day, in a pull-to-refresh list. initData
 * builds the adapter and an AlarmMsgBiz loader for the device uid, starts the first load and
 * registers a broadcast receiver for record-thumbnail updates. The loader answers through the
 * CloudMsgView and MessageCallback methods: onDataLoaded replaces the day map and chains further
 * initial loads, onError draws a thumbnail into its row when that row is visible, and onError2
 * reports a load failure. Scroll positions are tracked so thumbnails are drawn only into on-screen
 * rows. onDestroy unregisters the receiver and releases the picture task manager.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.velravik.video.comm.entity.PushMsg;
import com.sybenix.video.device.engine.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTaskManager;
import com.sybenix.video.util.FileUtils;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.device.velravik.secondstage.AlarmMsgBiz;
import com.zenlavex.homemate.device.velravik.secondstage.CloudMsgByDayAdapter;
import com.zenlavex.homemate.device.velravik.secondstage.CloudMsgView;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCloudVideoActivity;
import com.zenlavex.homemate.device.velravik.secondstage.MessageCallback;
import com.zenlavex.homemate.device.velravik.timeview.VelravikLoadImageReceiver;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.progress.SwipeRefreshLayout;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description:视频切图界面
 * @PackageName:com.zenlavex.homemate.device.velravik
 */
public class VelravikCloudSecurityVideoListFragment extends VelravikBaseFragment implements OnPushMsgClickListener, CloudMsgView,
        MessageCallback {
    private static final String TAG = VelravikCloudSecurityVideoListFragment.class.getSimpleName();

    private PullRefreshView pullRefreshView;
    private PullListMaskController maskController;
    private SwipeRefreshLayout swipeRefreshLayout;

    private CloudMsgByDayAdapter adapter;

    private AlarmMsgBiz alarmMsgLoader;

    /**
     * Updated by the scroll listener and read when deciding whether a thumbnail's row is on
     * screen.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    /**
     * Index of the day group matched by the most recent onError call.
     */
    private int matchedPosition;

    private VelravikLoadImageReceiver imageReceiver;

    /**
     * Read per family from shared preferences and used to build the local thumbnail file path.
     */
    private String accessToken;

    /**
     * 推送告警消息
     */
    private LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = new LinkedHashMap<String, List<FormatPushMsg>>();
    /**
     * Time stamp passed to the loader. It starts as the current time at the first load and then
     * follows the last loaded message.
     */
    private long lastLoadTime;

    /**
     * Set once the fragment has stopped, so onResume redraws from pushMsgMap only when the
     * fragment comes back, not on its first resume.
     */
    private boolean stopped = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.getCommLogger().d("---VelravikCloudSecurityVideoListFragment onCreateView()----");
        return inflater.inflate(R.layout.activity_velravik_cloud_security_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.getCommLogger().d("---VelravikCloudSecurityVideoListFragment onViewCreated()----");

        initViews(view);
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.getCommLogger().d("---VelravikCloudSecurityVideoListFragment onResume()----pushMsgMap.size()=" + pushMsgMap.size());
        if (stopped) {
            if (adapter != null) {
                adapter.refresh(pushMsgMap);
            }
        }
    }

    private void initViews(View view) {
        pullRefreshView = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);
        pullRefreshView.getHeadView().setRefresh_delay_time(100);
        pullRefreshView.getHeadView().setVisibility(View.GONE);
        ErrorMaskView errorMaskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(pullRefreshView, errorMaskView);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_progress);
        swipeRefreshLayout.setColorScheme(R.color.process_color1,
                R.color.process_color2,
                R.color.process_color3,
                R.color.process_color4);
    }

    /**
     * With no device, only a timeout toast is shown. The adapter, loader and receiver are then
     * never created, and the spinner started by showLoading stays on.
     */
    private void initData() {
        AppLogger.getCommLogger().d("---VelravikCloudSecurityVideoListFragment onViewCreated()----");
        showLoading();
        String familyId = FamilyManager.getCurrentFamilyId();

        accessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(getActivity(), familyId);
        if (device == null) {
            ToastUtil2.showToast(R.string.connect_time_out);
        } else {
            adapter = new CloudMsgByDayAdapter(getActivity(), pushMsgMap, this, device.getUid());
            pullRefreshView.setAdapter(adapter);
            lastLoadTime = System.currentTimeMillis();
            alarmMsgLoader = new AlarmMsgBiz(getActivity(), this, familyId, device.getUid());

            loadAlarmMsgs("load_type_init");
            // The receiver is registered only after the adapter exists, so thumbnail broadcasts
            // have a list to draw into.
            registerImageReceiver();
        }

    }

    private void initListeners() {
        pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The qualified this is needed because the callback parameters shadow the fields.
                VelravikCloudSecurityVideoListFragment.this.firstVisibleItem = firstVisibleItem;
                VelravikCloudSecurityVideoListFragment.this.visibleItemCount = visibleItemCount;
            }
        });

        maskController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull header is closed at once; progress is shown by the swipe layout
                // instead.
                VelravikCloudSecurityVideoListFragment.this.maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                // device and alarmMsgLoader are set only when initData found a device.
                if (alarmMsgLoader == null) {
                    return;
                }
                showLoading();
                alarmMsgLoader.refreshMsgList(0, device.getUid());
            }
        });
    }


    /**
     * Requires alarmMsgLoader and device, which exist only after initData found a device.
     */
    private void loadAlarmMsgs(String loadType) {
        AppLogger.getCommLogger().d("--VelravikCloudSecurityVideoListFragment getAlarmMsgList--");
        alarmMsgLoader.getAlarmMsgList(0, device.getUid(), lastLoadTime, loadType);
    }

    /**
     * Only logs if it is called before initViews has found the swipe layout.
     */
    private void showLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorScheme(R.color.process_color1,
                    R.color.process_color2,
                    R.color.process_color3,
                    R.color.process_color4);
        } else {
            AppLogger.getCommDebugLogger().e("showProgress()-progress layout is null.");
        }
    }

    private void hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The loader passes the whole day map loaded so far; the adapter and pushMsgMap are both
     * replaced by it. firstPage only decides whether the spinner is hidden.
     */
    @Override
    public void onDataLoaded(LinkedHashMap<String, List<FormatPushMsg>> data, String loadType, PullListMaskController.ListViewState state, boolean firstPage) {
        if (getActivity() != null) {
            adapter.refresh(data);
            pushMsgMap = data;
            if (firstPage) {
                hideLoading();
            }
            // Marks the list as having no more items by default; the branches below may override
            // this.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);

            if (alarmMsgLoader != null) {
                PushMsg lastPushMsg = alarmMsgLoader.getLastPushMsg();
                // With no last message, the time stamp is not updated, no follow-up load starts
                // and the no-more state stays.
                if (lastPushMsg != null) {
                    // The next load starts 2000 ms after the last message's create time; for
                    // example, a create time of 50000 gives 52000.
                    lastLoadTime = alarmMsgLoader.getLastPushMsg().getCreateTime() + 2000L;

                    // For the initial load, LIST_NORMAL_HAS_MORE immediately requests the next
                    // page with the same type, so initial loading repeats until the loader reports
                    // another state. EMPTY_BLANK shows the no-video text. For load_type_more, the
                    // loader's state is shown as given.
                    if (loadType.equals("load_type_init")) {
                        if (state == PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE) {
                            loadAlarmMsgs("load_type_init");
                        } else if (state == PullListMaskController.ListViewState.EMPTY_BLANK) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
                        }
                    } else if (loadType.equals("load_type_more")) {
                        maskController.showViewStatus(state);
                    }
                }

            }
        }
    }

    /**
     * Hides both the activity dialog and the swipe spinner, since either may be showing.
     */
    @Override
    public void onError2(String errorInfo) {
        if (getActivity() != null) {
            hideProgress();
            ToastUtil2.showToast(R.string.connect_time_out);
            AppLogger.getCommLogger().d("加载告警消息异常");
            hideLoading();
        }
    }

    /**
     * Finds the day group whose first message has this id and draws that message's thumbnail. An
     * id that is not first in its group, or that matches nothing, does nothing. A null map after
     * onDestroy is not checked.
     */
    @Override
    public void onError(String msgId) {
        if (getActivity() != null && msgId != null) {
            int size = pushMsgMap.size();
            for (int i = 0; i < size; i++) {
                // Takes the i-th key in the LinkedHashMap's insertion order, so i is the group's
                // position in the map.
                String key = (String) pushMsgMap.keySet().toArray()[i];
                if (msgId.equals(pushMsgMap.get(key).get(0).getPushMsg().getMsgId())) {
                    matchedPosition = i;

                    loadThumbnail(msgId, matchedPosition, firstVisibleItem, visibleItemCount);

                    return;
                }
            }
        }
    }

    private void loadThumbnail(String msgId, int matchedPosition, int firstVisibleItem, int visibleItemCount) {
        AppLogger.getCommLogger().d("开始处理显示大拿告警视频预览图 pushMsg id=" + msgId);
        // A row counts as visible when its position lies between the first visible item and first
        // plus count, inclusive. For example, first 3 and count 4 accept positions 3 to 7.
        boolean visible = (matchedPosition >= firstVisibleItem && matchedPosition <= firstVisibleItem + visibleItemCount);
        if (visible && getActivity() != null) {
            // The thumbnail is read from a local file whose path is built from the access token
            // and the message id.
            String dir = FileUtils.getRecordThumbPath(getActivity(), accessToken, msgId);
            // getChildAt counts visible child views, the list's header included, not adapter
            // positions, so the row's list position is made relative to the first visible item.
            View view = pullRefreshView.getChildAt(matchedPosition + pullRefreshView.getHeaderViewsCount() - firstVisibleItem);
            // For example, position 5 with one header and first visible item 3 gives child index
            // 3. A null child means the row is no longer laid out.
            if (view != null) {
                AppLogger.getCommLogger().d("找到大拿告警视频预览图对应的ImageView");
                ImageView imageView = (ImageView) (view.findViewById(R.id.iv_cloud_video_pic));
                if (imageView != null) {
                    ImageLoader.getInstance().displayImage("file://" + dir, imageView);
                }
            }
        }
    }

    /**
     * The tag is the tapped group's day string; the date screen receives it together with the
     * device.
     */
    @Override
    public void onItemClick(Object tag) {
        String date = (String) tag;
        Intent intent = new Intent(getActivity(), VelravikDateCloudVideoActivity.class);
        intent.putExtra("cloud_video_date_key", date);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Unregisters the receiver, releases the shared picture task manager, then clears and nulls
     * the day map. Code that runs after this must not touch pushMsgMap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterImageReceiver();
        ObtainCloudRecordPictureTaskManager.getInstance().release();
        pushMsgMap.clear();
        pushMsgMap = null;
    }

    /**
     * Registered on the activity, so it must also be unregistered through the activity, as
     * unregisterImageReceiver does.
     */
    private void registerImageReceiver() {
        if (getActivity() != null) {
            imageReceiver = new VelravikLoadImageReceiver(this);
            IntentFilter login = new IntentFilter();
            login.addAction("com.velravik.video.ACTION_UPDATE_RECORD_THUMB");
            getActivity().registerReceiver(imageReceiver, login);
        }
    }

    private void unregisterImageReceiver() {
        if (getActivity() != null && imageReceiver != null) {
            getActivity().unregisterReceiver(imageReceiver);
            imageReceiver = null;
        }
    }
}
