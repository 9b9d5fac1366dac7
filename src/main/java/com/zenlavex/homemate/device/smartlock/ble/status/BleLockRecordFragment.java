/*
 * Shows a smart lock's status records as a grouped list with pinned section headers,
 * pull-to-refresh and a tap-to-load-more footer. Records arrive by two paths. loadRecords reads
 * the local database directly, on resume and on table-change events. A BleLockStatusPresenter2,
 * created in onCreateView with this fragment as its listener, handles the latest and further
 * pages, and its results arrive through the RecordListListener callbacks. Both paths end in
 * showRecords, which owns the single adapter. The device and the record type come from the
 * fragment arguments.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockHelper;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁——记录列表界面
 */

public class BleLockRecordFragment extends BaseFragment implements LockStatusCallbacks.RecordListListener, PullRefreshView.OnClickFootViewListener {

    /**
     * Bound in onCreateView; the mask controller, the footer and the refresh listener all hang off
     * this list, and refreshData checks it for null before reading its row count.
     */
    @BindView(value = R.id.lv_record)
    PinnedSectionListView mRecordListView;
    /**
     * Created in onCreateView and released in onDestroy; onResume and onClickFootView use it, so
     * both assume the view has been created.
     */
    private BleLockStatusPresenter2 presenter;
    /**
     * Taken from the "device" argument and may be null; loadRecords replaces it with the database
     * copy when one is found.
     */
    private Device device;
    /**
     * Null until the first showRecords call creates it; onOperationResult reads its count.
     */
    private BleLockStatusAdapter adapter;
    /**
     * The "type" argument, 0 when absent; it is passed both as the presenter's sequence and as the
     * last argument of the record query.
     */
    private int type = 0;
    private PullListMaskController maskController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, device stays null and type stays 0, so loadRecords and refreshData do
        // nothing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            device = (Device) arguments.getSerializable("device");
            type = arguments.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_lock_record_list, container, false);
        // Binding has to come first, because the mask controller and the listeners below all use
        // mRecordListView.
        ButterKnife.bind(BleLockRecordFragment.this, view);
        ErrorMaskView maskView = view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(mRecordListView, maskView);
        mRecordListView.setCanPullRefresh(true);
        mRecordListView.setOnClickFootViewListener(BleLockRecordFragment.this);
        mRecordListView.showEmptyView();
        // A pull only marks the refresh as complete and triggers no reload; the list changes only
        // through onResume, table events and the presenter callbacks.
        mRecordListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            }
        });

        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
        // queryAll and sequence are set before loadDevice is handed the device from the arguments.
        presenter = new BleLockStatusPresenter2(getActivity(), BleLockRecordFragment.this);
        presenter.setQueryAll(true);
        presenter.setSequence(type);
        presenter.loadDevice(device);
        return view;
    }


    @Override
    public void onRecordsLoaded(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        showRecords(recordMap);
    }

    @Override
    public void onListStateChanged(PullListMaskController.ListViewState viewState) {
        AppLogger.getCommLogger().debug("viewState:" + viewState);
        maskController.showViewStatus(viewState);
    }

    @Override
    public void onOperationResult(final int result, boolean isRefresh) {
        AppLogger.getCommLogger().warn("result:" + result + ",isRefresh:" + isRefresh);

        // Fewer rows than one page, including an empty list, means there is nothing more to load,
        // so the footer switches to no-more.
        if (adapter.getCount() < BleLockStatusPresenter2.pageSize) {
            //加载完
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }

        // On result code 30, every activity except MainActivity is finished, leaving only the main
        // screen open.
        if (result == 30) {
            //没有权限
            AppLogger.getCommLogger().warn("Finish other activity without MainActivity");
            AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
        }

    }


    /**
     * 加载全部记录
     */
    private synchronized void loadRecords() {
        //判断device是否存在
        if (device != null) {
            // The fresh device is read first but swapped in only after the record query. The query
            // therefore still uses the old device object, while showRecords gets the fresh one.
            Device latestDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            // -1 and type are passed to the DAO as they stand; the LinkedHashMap keeps the group
            // order the DAO returns.
            LinkedHashMap<String, List<StatusRecord>> recordMap = StatusRecordDao.getInstance()
                    .getRecordsPagedGrouped(familyId, device, -1, type);
            if (latestDevice != null) {
                device = latestDevice;
            }
            showRecords(recordMap);
            //总行小于当前页时，说明记录没了
            if (adapter.getCount() < BleLockStatusPresenter2.pageSize) {
                //加载完
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        }
    }


    /**
     * 显示、刷新记录
     *
     * @param recordMap 记录
     */
    private void showRecords(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        // The first call creates and attaches the adapter with the current device. Later calls
        // only replace its data and notify it, so the list keeps the same adapter instance.
        if (adapter == null) {
            adapter = new BleLockStatusAdapter(recordMap, (BaseActivity) getActivity(), device, BleLockRecordFragment.this, "");
            mRecordListView.setAdapter(adapter);
        } else {
            adapter.setData(device, recordMap, "");
            adapter.notifyDataSetChanged();
        }
        //总行小于当前页时，说明记录没了
        if (adapter.getCount() < BleLockStatusPresenter2.pageSize) {
            //加载完
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Local records are shown first, then the presenter is asked for the latest, and the list
        // state is set to load-more complete.
        loadRecords();
        presenter.loadLatest();
        onListStateChanged(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
    }


    @Override
    public void refreshData(ViewEvent event) {
        super.refreshData(event);
        if (event != null) {
            List<String> tableNames = event.tableNames;
            AppLogger.getCommLogger().debug(tableNames + " tables data changed");
            // A statusRecord change always reloads. A family change reloads only while the list is
            // empty: a count of 0 reloads, a count of 5 does not.
            if (!CollectionUtil.isEmpty(tableNames) && device != null) {
                if (tableNames.contains("statusRecord")) {
                    loadRecords();
                } else if (tableNames.contains("family") && mRecordListView != null && mRecordListView.getCount() <= 0) {
                    loadRecords();
                }
            }
        }
    }


    /**
     * 点击footView加载更多
     */
    @Override
    public void onClickFootView() {
        AppLogger.getCommLogger().debugBlank();
        // Paging is left entirely to the presenter, whose results come back through the listener
        // callbacks.
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreateView.
        presenter.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the help tip in the empty view opens the lock help page for the current
            // device.
            case R.id.tv_empty_view_help_tip:
                // 打开帮助说明
                LockHelper.openHelpPage(getActivity(), device);
                break;
        }
    }
}
