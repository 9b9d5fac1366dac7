/*
 * Shows the controlled device's status records, read from StatusRecordDao and grouped by day, and
 * fetches more through StatusRecordRequest. Pull-to-refresh requests records newer than the newest
 * stored one, while the footer requests older ones from the DAO's previous sequence. One shared
 * callback sets the mask state, using loadingMore to tell the two requests apart. It then redraws
 * from the DAO rather than from the records it receives.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.smartlock.StatusRecordAdapter;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 传感器的状态记录，按天分组；下拉取最新，点底部取更早的
 */
public class SensorStatusRecordActivity extends BaseControlActivity {
    /**
     * Records asked for per request; a reply with fewer than this many ends paging.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 全部记录
     */
    private static final int RECORD_TYPE_ALL = 0;

    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private StatusRecordAdapter listAdapter;
    private StatusRecordDao recordDao;
    private StatusRecordRequest statusRecordRequest;
    /**
     * True when the footer sent the latest request, and false after loadLatest.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_status_record);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // With no device the title is left as laid out, refreshList sets no adapter, and neither
        // request path sends anything.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        listView = (PinnedSectionListView) findViewById(R.id.listView);
        maskController = new PullListMaskController(listView, (ErrorMaskView) findViewById(R.id.maskView));
        recordDao = StatusRecordDao.getInstance();
        // Must run before any listener fires, since both listeners send through
        // statusRecordRequest.
        initRequest();
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatest();
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                if (device != null) {
                    loadingMore = true;
                    // Mirror of loadLatest: the DAO's previous sequence goes in the first sequence
                    // slot and -1 in the second.
                    int sequence = recordDao.getPreviousSequence(familyId, device.getDeviceId(), RECORD_TYPE_ALL);
                    statusRecordRequest.sendStatusRecordRequest(device.getUid(), familyId, userName, device.getDeviceId(), sequence, -1, PAGE_SIZE, RECORD_TYPE_ALL);
                }
            }
        });
        refreshList();
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
    }

    private void loadLatest() {
        // Without a device or network no request is sent, and the failure state shows at once.
        if (device == null || !checkNetState()) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
            return;
        }
        loadingMore = false;
        // The newest stored sequence fills the second slot, or -1 when nothing is stored; e.g. a
        // newest sequence of 57 sends (-1, 57).
        StatusRecord record = recordDao.getLatestRecordOfType(familyId, device, RECORD_TYPE_ALL);
        statusRecordRequest.sendStatusRecordRequest(device.getUid(), familyId, userName, device.getDeviceId(),
                -1, record != null ? record.getSequence() : -1, PAGE_SIZE, RECORD_TYPE_ALL);
    }

    private void initRequest() {
        statusRecordRequest = new StatusRecordRequest(mAppContext) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> records, int minSequence) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    // 不满一页说明没有更早的记录了
                    boolean hasMore = records != null && records.size() >= PAGE_SIZE;
                    // Two states are set in turn: which refresh finished, then whether more exist.
                    // For example, 20 records give LIST_NORMAL_HAS_MORE, while 7 records or null
                    // give LIST_NO_MORE.
                    maskController.showViewStatus(loadingMore
                            ? PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE
                            : PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    maskController.showViewStatus(hasMore
                            ? PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE
                            : PullListMaskController.ListViewState.LIST_NO_MORE);
                    refreshList();
                } else {
                    // Any nonzero result shows the failure state and the error toast for that
                    // code, and leaves loadingMore as it was.
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                    ToastUtil2.showErrorToast(result);
                }
            }
        };
    }

    private void refreshList() {
        if (device == null) {
            return;
        }
        LinkedHashMap<String, List<StatusRecord>> groupedRecords = recordDao.getRecordsGroupedByDay(familyId, device.getDeviceId());
        // The adapter is made once and later given the new map, so setAdapter does not reset the
        // list on every refresh.
        if (listAdapter == null) {
            listAdapter = new StatusRecordAdapter(groupedRecords, this, device.getDeviceId());
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.setRecordMap(groupedRecords);
            listAdapter.notifyDataSetChanged();
        }
        // Checked after every redraw, so the empty message appears on start and after any success
        // that leaves the DAO empty.
        if (CollectionUtil.isEmpty(groupedRecords)) {
            maskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.sensor_record_empty));
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that ended before initRequest ran.
        if (statusRecordRequest != null) {
            statusRecordRequest.stopProcessResult();
        }
        super.onDestroy();
    }
}
