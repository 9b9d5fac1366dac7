/*
 * Shows one type of lock record for a device, 0 for all and 1 for abnormal as given by the "type"
 * argument, as a day-grouped pinned list read from StatusRecordDao, and fetches records from the
 * server in pages of 20. Pull-down and loadLatest ask for records newer than the newest stored
 * one, and the footer asks for older ones from the previous sequence; the single loadingMore flag
 * tells the shared result handler which kind of request it is answering. A reply that carries
 * records redraws the list from the local store, and each redraw calls the host's onDone. The
 * request object lives from onCreateView to onDestroy, and the device is reloaded from DeviceDao
 * on every resume.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁开门/报警 记录
 *
 * @see #recordType
 */
public class LockRecordFragment extends BaseFragment {
    /**
     * Assigned only in onResume from the reloaded device, not from the arguments.
     */
    private String deviceId;
    private PullListMaskController maskController;
    private PinnedSectionListView listView;
    private StatusRecordAdapter listAdapter;
    private LinkedHashMap<String, List<StatusRecord>> groupedRecords;
    private StatusRecordDao recordManager;
    private StatusRecordRequest statusRecordRequest;
    /**
     * 是否加载更多
     */
    private boolean loadingMore = false;
    /**
     * 是否存在更多
     */
    private boolean hasMore = true;
    private View emptyView;
    /**
     * 记录类型：0 全部记录，1 异常记录
     */
    private int recordType;
    private LockActionCallback callback;
    private RelativeLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from the activity's getFragments; if the bundle is missing, device stays
        // as it was and recordType stays 0, the all-records tab.
        Bundle bundle = getArguments();
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            recordType = bundle.getInt("type");
        }
    }

    /**
     * Not kept in the arguments, so onDone is only called when the creating activity sets this
     * before refreshList runs.
     */
    public void setCallback(LockActionCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initRequest must run before loadLatest or a footer click, because both use
        // statusRecordRequest.
        View view = inflater.inflate(R.layout.fragment_lock_record, container, false);
        initViews(view);
        setListeners();
        initRequest();
        return view;
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        listLayout = (RelativeLayout) view.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        recordManager = StatusRecordDao.getInstance();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network or a device the refresh is ended at once with the refresh-failed
                // state, so the pull-down spinner does not keep running.
                if (NetworkUtils.isNetworkAvailable(ViHomeProApp.getAppCtx())) {
                    if (device != null) {
                        loadLatest();
                    } else {
                        AppLogger.getCommLogger().warn("device is null.");
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                    }
                } else {
                    AppLogger.getCommLogger().warn("network error.");
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadingMore = true;
                if (device != null) {
                    // Paging backwards starts from the sequence that the DAO gives as the one
                    // before the stored records of this type; loadLatest uses the other sequence
                    // position of the same call.
                    int sequence = recordManager.getPreviousSequence(familyId, deviceId, recordType);
                    AppLogger.getCommDebugLogger().debug("PullRefreshView.OnClickFootViewListener：onClickFootView()：加载更多的数据,form sequence=" + sequence);
                    statusRecordRequest.sendStatusRecordRequest(device.getUid(), familyId, userName, device.getDeviceId(), sequence, -1, 20, recordType);
                } else {
                    AppLogger.getCommLogger().warn("device is null.");
                }
            }
        });
    }

    /**
     * 获取最新的数据  --通知服务器获取最新数据，返回成功后，更新界面
     */
    public void loadLatest() {
        loadingMore = false;
        StatusRecord record = recordManager.getLatestRecordOfType(familyId, device, recordType);
        AppLogger.getCommDebugLogger().debug("Load latest data." + record);
        statusRecordRequest.sendStatusRecordRequest(device.getUid(), familyId, userName, device.getDeviceId(),
                -1, null != record ? record.getSequence() : -1, 20, recordType);
    }

    /**
     * 初始化请求服务器  服务器返回记录
     */
    private void initRequest() {
        statusRecordRequest = new StatusRecordRequest(mAppContext) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> records, int maxSize) {
                AppLogger.getCommDebugLogger().debug("StatusRecordRequest--onStatusRecordRequestResult():result=" + result + "," + maxSize);
                if (result == 0) {//请求返回成功
                    // After a successful refresh the list first shows "has more", then may switch
                    // to "no more". A page of 1 to 19 whose last record's sequence is under 20
                    // ends it: 5 records ending at sequence 4 do, while 5 ending at 37 do not. An
                    // empty page always ends the abnormal tab, and ends the all tab only when
                    // maxSize is below 20, since && binds tighter than ||.
                    if (!loadingMore && records != null) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                        int size = records.size();
                        if (size > 0 && size < 20) {
                            if (records.get(size - 1).getSequence() < 20) {
                                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        } else if (size == 0) {
                            if (recordType == 1 || recordType == 0 && maxSize < 20) {
                                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        }
                    }
                    // A full page of 20 leaves "has more"; anything shorter, or no page at all,
                    // ends paging.
                    if ((loadingMore && (records == null || records.size() < 20))) {//已没有更多
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else if (loadingMore && records.size() == 20) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                    }
                } else {
                    // A failed reply ends whichever spinner its request started, and the toast
                    // shows the result code.
                    if (!loadingMore) {//刷新失败
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                    }
                    ToastUtil2.showToast(result);
                }
                // Only replies that carry records redraw the list, so an empty or failed reply
                // leaves what is already shown.
                if (!CollectionUtil.isEmpty(records)) {
                    refreshList();
                }
            }
        };
    }

    /**
     * 更新列表
     */
    public synchronized void refreshList() {
        if (device != null) {
            groupedRecords = recordManager.getRecordsGroupedByDayAndType(familyId, deviceId, recordType);
            if (callback != null) {
                callback.onDone();
            }
            if (listAdapter == null) {
                listAdapter = new StatusRecordAdapter(groupedRecords, (BaseControlActivity) getActivity(), deviceId);
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.setRecordMap(groupedRecords);
                listAdapter.notifyDataSetChanged();
            }
            if (CollectionUtil.isEmpty(groupedRecords)) {
                emptyView.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // The device is reloaded by id so stored changes are picked up; if it is no longer
            // stored, the host activity is closed.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
        if (device != null) {
            deviceId = device.getDeviceId();
            refreshList();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusRecordRequest != null) {
            statusRecordRequest.stop();
        }
    }
}
