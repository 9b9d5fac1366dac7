/*
 * Fragment form of the security video list: the same day-grouped, paged push message list, with
 * one token refresh and retry on login errors and a flag recording that the cloud service order
 * page was opened. onViewCreated binds the views, starts the first load when the inherited device
 * is set, and then installs the footer listener and the LoginCallback. loadPushMsgs records
 * lastLoadType before each request, so when a failure leads to refreshToken and the login then
 * succeeds, onLoginSuccess repeats the same kind of load. queryTime, lastPushMsg and groupedMsgs
 * are shared by every load, and groupedMsgs is also shared with the adapter.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.zenlavex.homemate.util.AppLogger;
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

/**
 * 安防视频列表
 */
public class VelravikSecurityVideoListFragment extends VelravikBaseFragment implements OnPushMsgClickListener {

    private PullRefreshView refreshView;
    private PullListMaskController maskController;

    private SecurityVideoAdapter adapter;
    private SimpleDateFormat dateFormat;
    /**
     * Number of messages per request; a full page of 40 or more keeps the has-more footer.
     */
    private final int pageSize = 40;
    /**
     * Upper time bound of the next request in milliseconds: now for an init load, otherwise
     * derived from lastPushMsg.
     */
    private long queryTime;
    /**
     * Last element of the latest non-empty page, used as the anchor for the next page.
     */
    private PushMsg lastPushMsg;
    /**
     * Type of the latest request, "load_type_init" until a load runs; onLoginSuccess reruns it.
     */
    private String lastLoadType = "load_type_init";
    /**
     * Day text (MM/dd) to that day's messages, in first-arrival order; the adapter gets this same
     * map.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs = new LinkedHashMap<>();
    private static final String TAG = VelravikSecurityVideoListFragment.class.getSimpleName();
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set when the user confirms opening the order page, read through requestToken and cleared
     * through setOpenServiceRequested.
     */
    private boolean openServiceRequested = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_velravik_security_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before initData sets the adapter on refreshView.
        initViews(view);
        initData();
        initListeners();
    }

    private void initViews(View view) {
        refreshView = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);

        ErrorMaskView errorMaskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(refreshView, errorMaskView);
    }

    private void initData() {
        // Hidden again by the init success branch or by onLoadFailed.
        showProgress2();
        AppLogger.getDevLoggerJ().info("VelravikSecurityVideoListFragment showDialog");
        dateFormat = new SimpleDateFormat("MM/dd");
        adapter = new SecurityVideoAdapter(getActivity(), groupedMsgs, this);
        refreshView.setAdapter(adapter);
        if (device != null) {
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
        // After a token refresh the retry runs with the load type of the request that failed.
        callback = new LoginCallback() {
            @Override
            public void onTokenMissing() {
                // Both login failures are handled as a failed later load: the progress is hidden,
                // a toast is shown and the has-more footer is restored.
                onLoadFailed("load_type_more");
            }

            @Override
            public void onLoginSuccess() {
                loadPushMsgs(lastLoadType);
            }

            @Override
            public void onLoginFailure() {
                onLoadFailed("load_type_more");
            }
        };
    }

    private void loadInitData() {
        loadPushMsgs("load_type_init");
    }

    private void loadMoreData() {
        loadPushMsgs("load_type_more");
    }

    private void loadPushMsgs(final String loadType) {
        // Set even when device is null, so it always names the most recently requested type.
        lastLoadType = loadType;
        if (device != null) {
            if (loadType.equals("load_type_init")) {
                queryTime = System.currentTimeMillis();
            } else {
                // For a later page, createTime 1,700,000,000,000 of the last message gives
                // queryTime 1,700,000,002,000; with no message yet, the old queryTime is reused.
                queryTime = lastPushMsg == null ? queryTime : (lastPushMsg.getCreateTime() + 2000);
            }
            Log.i(TAG, fullDateFormat.format(new Date(queryTime)));
            PlatformResultHandler platformResultHandler = new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    GetDevMsgListResult getDevMsgListResult = (GetDevMsgListResult) platformResult;
                    List<PushMsg> list = getDevMsgListResult.getPushMsgList();
                    addPushMsgs(list);
                    // Init: 40 or more shows has-more, 1 to 39 shows no-more, and null or empty
                    // shows the empty mask with the no_security_video text. A later load shows
                    // has-more only for 40 or more and no-more otherwise.
                    if (loadType.equals("load_type_init")) {
                        if (list != null && list.size() >= pageSize) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else if (list != null && list.size() > 0 && list.size() < pageSize) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            maskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,
                                    getString(R.string.no_security_video));
                        }
                        hideProgress();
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
                    // With error code 1005, a failure seen while retryCount is 0 triggers
                    // refreshToken instead of an error. The counter is incremented first, so while
                    // it stays above 0 any further failure goes to onLoadFailed.
                    if (errorCode == 1005 && retryCount == 0) {
                        retryCount++;
                        refreshToken();
                    } else {
                        onLoadFailed(loadType);
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    // Same single-retry rule, taken when isLoginStatusError accepts the exception.
                    if (isLoginStatusError(e) && retryCount == 0) {
                        retryCount++;
                        refreshToken();
                    } else {
                        onLoadFailed(loadType);
                    }
                }
            };

            // The device's uid is sent as the device id of the request.
            Session.getSession().getDevMsgList(0, device.getUid(),
                    PushMsgType.ALL, 0, queryTime, pageSize, platformResultHandler);
        }
    }

    /**
     * The toast is shown for both load types. For a later load the has-more footer comes back, and
     * since lastPushMsg did not change, a tap retries the same range.
     */
    private void onLoadFailed(String loadType) {
        hideProgress();
        AppLogger.getDevLoggerJ().info("VelravikSecurityVideoListFragment dismissonDialog");
        ToastUtil2.showToast(R.string.allone_error_data_tip);
        if ("load_type_more".equals(loadType)) {
            maskController.showViewStatus(PullListMaskController
                    .ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }

    /**
     * Wraps each message with its day text; DateFormat.format reads the long createTime as
     * milliseconds, e.g. a 5 March message gets key "03/05".
     */
    private void addPushMsgs(List<PushMsg> list) {
        int tmpSize = list == null ? 0 : list.size();
        for (int i = 0; i < tmpSize; i++) {
            FormatPushMsg msg = new FormatPushMsg();
            msg.setPushMsg(list.get(i));
            msg.setCreateDate(dateFormat.format(list.get(i).getCreateTime()));
            // A day already present keeps growing, so a day split over two pages stays one group.
            if (groupedMsgs.containsKey(msg.getCreateDate())) {
                groupedMsgs.get(msg.getCreateDate()).add(msg);
            } else {
                List<FormatPushMsg> msgs = new ArrayList<>();
                msgs.add(msg);
                groupedMsgs.put(msg.getCreateDate(), msgs);
            }
            // The final element becomes the paging anchor.
            if (i == tmpSize - 1) {
                lastPushMsg = list.get(i);
            }
        }
        // Called even when the page was empty.
        adapter.updateGroupedMsgs(groupedMsgs);
    }

    @Override
    public void onItemClick(Object pushMsgObj) {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.velravik_open_cloud_service));
        dialog.showTwoBtnCustomDialog(getString(R.string.velravik_open_cloud_tips), getString(R.string.velravik_open),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Set before the order page starts, so requestToken already reports it.
                        openServiceRequested = true;
                        OrderDetailWebViewActivity.startActivityForAddService(getActivity(), device.getUid(), ServiceType.IPCAM,
                                device.getDeviceName(), new String[]{ProductType.IPC.getType()});
                    }
                });
    }

    public void setOpenServiceRequested(boolean openServiceRequested) {
        this.openServiceRequested = openServiceRequested;
    }

    /**
     * Returns only the stored flag; no request is sent.
     */
    public boolean requestToken() {
        return openServiceRequested;
    }
}
