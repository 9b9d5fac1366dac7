/*
 * Shows a device's security video push messages as a paged list grouped by day. onCreate binds the
 * list and its mask controller, takes the device from ViHomeProApp and, if there is one, requests
 * the first page; tapping the list footer requests the next page. Every request goes through
 * loadPushMsgs, which sets queryTime, calls Session.getDevMsgList and, on success, passes the
 * messages to addPushMsgs. addPushMsgs appends them into groupedMsgs and refreshes the adapter.
 * queryTime and lastPushMsg carry the paging position from one request to the next, so a later
 * page depends on the pages loaded before it.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.util.Log;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class VelravikSecurityVideoListActivity extends VelravikBaseActivity implements OnPushMsgClickListener {

    private PullRefreshView refreshView;
    private PullListMaskController maskController;

    private SecurityVideoAdapter adapter;
    private SimpleDateFormat dateFormat;
    /**
     * Number of messages asked for per request; a page that holds at least this many is taken to
     * mean more may follow.
     */
    private final int pageSize = 40;
    /**
     * Upper time bound, in milliseconds, of the next request: set to now for the init load and
     * moved on from lastPushMsg for later loads.
     */
    private long queryTime;
    /**
     * Last element of the most recent non-empty page; an empty or null page leaves it unchanged.
     */
    private PushMsg lastPushMsg;
    /**
     * Maps a day text (MM/dd) to that day's messages; the LinkedHashMap keeps days in the order
     * they first arrived, and the same instance is handed to the adapter.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs = new LinkedHashMap<>();
    private static final String TAG = VelravikSecurityVideoListActivity.class.getSimpleName();
    /**
     * Used only to log queryTime in readable form.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_security_video_list);
        // Must run before initData, which sets the adapter on refreshView.
        loadDeviceFromIntent();
        initData();
        initListeners();
    }

    private void loadDeviceFromIntent() {
        refreshView = (PullRefreshView) findViewById(R.id.prv_pushmsg_list);

        ErrorMaskView errorMaskView = (ErrorMaskView) findViewById(R.id.maskView);
        maskController = new PullListMaskController(refreshView, errorMaskView);
    }

    private void initData() {
        // The dialog is closed by the init success branch or by onLoadFailed; with no device, no
        // request is sent and nothing here closes it.
        showDialogNow();
        velravikDevice = ViHomeProApp.getDevice();
        dateFormat = new SimpleDateFormat("MM/dd");
        adapter = new SecurityVideoAdapter(this, groupedMsgs, this);
        refreshView.setAdapter(adapter);
        if (velravikDevice != null) {
            loadInitData();
        }
    }

    private void initListeners() {
        maskController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadMoreData();
            }
        });
    }

    private void loadInitData() {
        loadPushMsgs("load_type_init");
    }

    private void loadMoreData() {
        loadPushMsgs("load_type_more");
    }

    private void loadPushMsgs(final String loadType) {
        if (velravikDevice != null) {
            if (loadType.equals("load_type_init")) {
                queryTime = System.currentTimeMillis();
            } else {
                // A later page starts at the last message's createTime plus 2000 ms, e.g.
                // 1,700,000,000,000 becomes 1,700,000,002,000; before any message has arrived,
                // queryTime keeps its previous value.
                queryTime = lastPushMsg == null ? queryTime : (lastPushMsg.getCreateTime() + 2000);
            }
            Log.i(TAG, fullDateFormat.format(new Date(queryTime)));
            PlatformResultHandler platformResultHandler = new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    GetDevMsgListResult getDevMsgListResult = (GetDevMsgListResult) platformResult;
                    List<PushMsg> list = getDevMsgListResult.getPushMsgList();
                    addPushMsgs(list);
                    // Init load: 40 or more messages shows the has-more footer, 1 to 39 shows
                    // no-more, and a null or empty list shows the empty mask with its text.
                    if (loadType.equals("load_type_init")) {
                        if (list != null && list.size() >= pageSize) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else if (list != null && list.size() > 0 && list.size() < pageSize) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            maskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "没有安防视频");
                        }
                        dismissDialog();
                    } else if (loadType.equals("load_type_more")) {
                        if (list != null && list.size() >= pageSize) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else if (list != null && list.size() >= 0 && list.size() < pageSize) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                    }

                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                    onLoadFailed(loadType);
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    onLoadFailed(loadType);
                }
            };

            // Asks for all push message types up to queryTime, at most pageSize of them, and sends
            // the result to the handler above.
            Session.getSession().getDevMsgList(0, velravikDevice.getDeviceId(),
                    PushMsgType.ALL, 0, queryTime, pageSize, platformResultHandler);
        }
    }

    /**
     * Shared by both failure callbacks. After a failed later load it restores the has-more footer
     * so the user can tap again; lastPushMsg is unchanged, so the retry asks for the same range.
     */
    private void onLoadFailed(String loadType) {
        dismissDialog();
        ToastUtil2.showToast(R.string.allone_error_data_tip);
        if ("load_type_more".equals(loadType)) {
            maskController.showViewStatus(PullListMaskController
                    .ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }

    /**
     * Each message is wrapped in a FormatPushMsg whose createDate is its day text.
     * DateFormat.format treats the long createTime as a Number of milliseconds, so a message
     * created on 5 March gets the key "03/05".
     */
    private void addPushMsgs(List<PushMsg> list) {
        int tmpSize = list == null ? 0 : list.size();
        for (int i = 0; i < tmpSize; i++) {
            FormatPushMsg msg = new FormatPushMsg();
            msg.setPushMsg(list.get(i));
            msg.setCreateDate(dateFormat.format(list.get(i).getCreateTime()));
            // A day already in the map gets the message appended, so a day split across two pages
            // stays one group.
            if (groupedMsgs.containsKey(msg.getCreateDate())) {
                groupedMsgs.get(msg.getCreateDate()).add(msg);
            } else {
                List<FormatPushMsg> msgs = new ArrayList<>();
                msgs.add(msg);
                groupedMsgs.put(msg.getCreateDate(), msgs);
            }
            // Only the final element is kept, as the anchor for the next page's queryTime.
            if (i == tmpSize - 1) {
                lastPushMsg = list.get(i);
            }
        }
        // Runs even for an empty page, handing over the same map.
        adapter.updateGroupedMsgs(groupedMsgs);
    }

    @Override
    public void onItemClick(Object pushMsgObj) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.velravik_open_cloud_service));
        dialog.showTwoBtnCustomDialog(getString(R.string.velravik_open_cloud_tips), getString(R.string.velravik_open),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Uses the inherited device field, not velravikDevice loaded in initData.
                        OrderDetailWebViewActivity.startActivityForAddService(VelravikSecurityVideoListActivity.this, device.getUid(), ServiceType.IPCAM,
                                device.getDeviceName(), new String[]{ProductType.IPC.getType()});
                    }
                });
    }
}
