/*
 * Shows one distribution box: a data fragment picked by device type (64 or any other), and a list
 * of controllers built from the devices that share the box's extAddr. onCreate registers for table
 * loads, starts a 30-second gateway update timer and builds the views. Each onResume checks the
 * main-breaker setup, fills the device and status maps, rebuilds the adapter's id list and queries
 * each controller's power. Query results, property reports and events write to
 * DistributionBoxCacheDao or statusMap and then redraw the list. Leaving through back or the bar's
 * left button clears the cache for type 104, and onDestroy cancels the timer and the load
 * listener.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.RefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.homemate.model.distributionbox.ControllerDataQueryModel;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配电箱主界面
 */
public class DistributionBoxActivity extends BaseControlActivity implements EventCallback,
                                                                           LoadTableManager.LoadListener {

    private NavigationBar navigationBar;
    private MyListView controllerList;
    private BaseFragment contentFragment;
    private DistributionBoxAdapter controllerAdapter;
    private DeviceStatusDao statusManager;
    /**
     * Set from the device in loadDevices, so refreshTask skips its gateway update until the first
     * resume has filled it.
     */
    private String extAddr;
    private ScrollView scrollView;

    /**
     * One timer per activity, cancelled in onDestroy; a cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();

    // 设备实体
    private List<Device> devices = new ArrayList<Device>();
    // 设备id
    private List<String> deviceIdList = new ArrayList<String>();
    // 设备状态数据
    private LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<String, DeviceStatus>();
    //设备的map
    private LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<String, Device>();

    /**
     * Sorted, filtered controller ids that the adapter shows; refreshControllers replaces the
     * list, and queryControllerStatus walks it.
     */
    private List<String> deviceIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_box);
        LoadTableManager.getInstance(this).addListener(this);
        statusManager = DeviceStatusDao.getInstance();
        if (timer != null) {
            // A delay of 0 runs the first update at once, then every 30000 ms (30 s) on the
            // Timer's own background thread.
            timer.schedule(refreshTask, 0, 30000);
        }
        AppLogger.getBinLogger().debug(device);
        initViews();
    }

    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // isResumed keeps a paused or hidden screen from polling; only type 64 boxes get the
            // periodic gateway update.
            if (isResumed && !TextUtils.isEmpty(extAddr) && device != null && device.getDeviceType() == 64) {
                HomeApi.startGatewayUpdate(uid, extAddr, DistributionBoxActivity.this);
            }
        }
    };

    /**
     * True until the setup screen has been opened once. A later resume that still finds no setting
     * closes this screen instead of opening setup again.
     */
    private boolean setMainBreakShown = true;

    /**
     * Closes the screen when there is no device. A main endpoint104 box with no "general_gate"
     * setting sends admins to SetMainBreakActivity the first time and closes on the next check.
     */
    private void checkMainBreakSetup() {
        if (device != null) {
            if (DeviceUtil3.isMainEndpoint104(device) && DeviceSettingDao.getInstance().findBySettingAndParam(deviceId, "general_gate") == null) {
                // A non-admin cannot configure it, so the screen closes and the code below does
                // not run.
                if (!FamilyManager.isCurrentUserFamilyAdmin()) {
                    ToastUtil2.showToast(R.string.no_set_main_break);
                    finish();
                    return;
                }
                // Reached on a later resume, after the user came back from setup without saving
                // the setting.
                if (!setMainBreakShown) {
                    finish();
                } else {
                    setMainBreakShown = false;
                    Intent intent = new Intent(this, SetMainBreakActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("from", "DistributionBoxActivity");
                    startActivity(intent);
                }
            }
        } else {
            finish();
        }
    }

    // 初始化视图
    private void initViews() {
        controllerList = (MyListView) findViewById(R.id.controllerList);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        scrollView = (ScrollView) findViewById(com.velravik.cloud.R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);

        // Inherited flag, reset here before the fragment is added.
        isLoading = false;
        boolean isAdmin = FamilyManager.isCurrentUserFamilyAdmin();
        // INVISIBLE hides the menu button from non-admins but keeps its space in the bar.
        navigationBar.setRightImageVisibilityState(isAdmin ? View.VISIBLE : View.INVISIBLE);
        // A null device also falls to the V2 fragment, which gets a null "device" argument.
        if (device != null && device.getDeviceType() == 64) {
            contentFragment = new DistributionBoxDataFragment();
        } else {
            contentFragment = new DistributionBoxV2DataFragment();
        }
        Bundle extras = new Bundle();
        extras.putSerializable("device", device);
        contentFragment.setArguments(extras);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // add can then be lost on restore.
        getFragmentManager().beginTransaction().add(R.id.fragmentContent, contentFragment).commitAllowingStateLoss();
    }

    // 获取设备信息
    private void loadDevices() {
        // Queries every device with the same uid and extAddr, skips the endpoints that
        // isEndpointAllowed marks, and keys status and device by id. A repeat call replaces map
        // entries with the same id.
        if (device != null) {
            extAddr = device.getExtAddr();
            devices = DeviceDao.getInstance().queryByUidAndExtAddr(uid, extAddr, new boolean[]{true});
            // Inside this loop, device is each queried endpoint device, not the box held by the
            // activity field.
            for (Device device : devices) {
                if (isEndpointAllowed(device.getEndpoint())) {
                    continue;
                }
                String deviceId = device.getDeviceId();
                DeviceStatus deviceStatus = statusManager.findByDeviceId(device.getDeviceId());
                deviceIdList.add(deviceId);
                deviceMap.put(deviceId, device);
                statusMap.put(deviceId, deviceStatus);
            }

            // The first call builds the adapter and asks type 64 boxes for an immediate gateway
            // update. Later calls only recompute ids and push fresh statuses into the adapter.
            if (controllerAdapter == null) {
                deviceIds = DeviceUtil3.sortDeviceIds(DistributionBoxCacheDao.getInstance().filterDeviceIdsWithEndpoint(devices));
                controllerAdapter = new DistributionBoxAdapter(device.getDeviceId(), deviceIds, deviceMap, statusMap);
                controllerList.setAdapter(controllerAdapter);
                if (device != null && device.getDeviceType() == 64) {
                    HomeApi.startGatewayUpdate(uid, extAddr, this);
                }
            } else {
                refreshControllers();
                controllerAdapter.refresh(deviceIds, statusMap);
            }
        }
        // Set again on every call; each call replaces the earlier listener.
        controllerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = controllerAdapter.getDevice(position);
                // A tap on the main breaker row opens settings only for admins and does nothing
                // for others; every other row opens ControllerActivity.
                if (device != null && device.getDeviceId().equals(controllerAdapter.getMainBreakerUid())) {
                    if (FamilyManager.isCurrentUserFamilyAdmin()) {
                        Intent intent = new Intent(DistributionBoxActivity.this, BaseDeviceSettingActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }

                } else {
                    Intent ctrlIntent = new Intent(DistributionBoxActivity.this, ControllerActivity.class);
                    ctrlIntent.putExtra("device", device);
                    startActivity(ctrlIntent);
                }
            }
        });

        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup();
            }
        });
    }

    /**
     * 右上角更多菜单：管理员可进入设置
     */
    private void showMorePopup() {
        // Only admins get the Setting item, so for others the popup has no entries.
        SelectMenuPopup selectPopup = new SelectMenuPopup(this);
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            selectPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        // The handler ignores which item was picked: any item opens device settings.
        selectPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu info, int position) {
                Intent intent = new Intent(DistributionBoxActivity.this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        selectPopup.show(navigationBar);
    }

    // 返回true的端点不加入控制器列表
    private boolean isEndpointAllowed(int endpoint) {
        // Example: for type 64, endpoint 1 gives true and is skipped, and endpoint 2 gives false
        // and is listed. For type 104, endpoint 0 is skipped and endpoint 1 is listed. Any other
        // type, or a null device, skips every endpoint.
        boolean result = true;
        if (device != null && device.getDeviceType() == 64) {
            if (endpoint > 0x01) {
                result = false;
            }
        } else if (device != null && device.getDeviceType() == 104) {
            if (endpoint > 0x00) {
                result = false;
            }
        }
        return result;
    }


    private void refreshControllers() {
        // Requires controllerAdapter to exist. It rebuilds ids from the cache filter over devices
        // and hides both divider lines when none remain.
        deviceIds = DeviceUtil3.sortDeviceIds(DistributionBoxCacheDao.getInstance().filterDeviceIdsWithEndpoint(devices));
        AppLogger.getBinLogger().debug("deviceIdsCache=" + deviceIds.size());
        if (deviceIds.size() <= 0) {
            findViewById(com.velravik.cloud.R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            findViewById(com.velravik.cloud.R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
        controllerAdapter.refresh(deviceIds);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() does not leave onResume, so the steps below still run after a close.
        checkMainBreakSetup();
        // Runs before the adapter check below, so on the first resume the adapter exists by then
        // and refreshControllers also runs.
        loadDevices();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        if (controllerAdapter != null) {
            refreshControllers();
        }
        if (device != null) {
            DeviceUtil3.loadEnergyMonth(familyId, device.getUid(), device.getExtAddr());
        }
        // Uses the deviceIds that loadDevices or refreshControllers just produced.
        queryControllerStatus();
    }


    /**
     * Stores each returned value as the controller's "power" field in the cache and redraws the
     * list; failed events change nothing.
     */
    private EventCallback queryCallback = new EventCallback() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxDataQueryEvent queryEvent = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData data = queryEvent.getDistributionBoxData();
                DistributionBoxCacheDao.getInstance().updateField(data.getDeviceId(), "power", data.getAttrValue());
                controllerAdapter.notifyDataSetChanged();
            }
        }
    };

    private void queryControllerStatus() {
        if (!CollectionUtil.isEmpty(deviceIds)) {
            for (String deviceId : deviceIds) {
                // Attribute 4162 is the one whose result queryCallback stores as power. One query
                // is sent per controller id.
                HomeApi.startGatewayQuery(uid, deviceId, 4162, queryCallback);
            }
        }
    }

    @Override
    public void onPropertyReport(String deviceId,
                  int statusType,
                  int value1,
                  int value2,
                  int value3,
                  int value4,
                  int alarmType,
                  PayloadData data) {
        // Ignores the reported values and rereads the saved status from the DAO. A missing status
        // leaves the list unchanged.
        DeviceStatus deviceStatus = statusManager.findByDeviceId(deviceId);
        if (deviceStatus != null) {
            statusMap.put(deviceId, deviceStatus);
            controllerAdapter.refresh(deviceIds, statusMap);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Results that come back after the screen starts finishing are dropped before the cast.
        if (!isFinishingOrDestroyed() && event.isSuccess()) {
            ControllerDataQueryEvent queryEvent = (ControllerDataQueryEvent) event;
            List<ControllerData> dataList = queryEvent.getControllerDataList();
            handleControllerData(dataList);
        }
    }

    public void onEventMainThread(ControllerSortEvent event) {
        refreshControllers();
    }

    public void onEventMainThread(RefreshEvent event) {
        if (controllerAdapter != null) {
            controllerAdapter.notifyDataSetChanged();
        }

    }

    public void handleControllerData(List<ControllerData> dataList) {
        // The reset runs first, so the voltages in dataList are written after it. The list is
        // re-sorted even when dataList is null or empty.
        DistributionBoxCacheDao.getInstance().resetMainsVoltage(extAddr, deviceId);
        if (dataList != null && !dataList.isEmpty()) {
            for (ControllerData controllerData : dataList) {
                DistributionBoxCacheDao.getInstance().updateField(controllerData.getDeviceId(),
                        "mainsVoltage", controllerData.getAttrValue());
            }
        }
        refreshControllers();
    }

    @Override
    public void onBarLeftClick(View view) {
        // Runs before super so the cache is cleared before the screen closes.
        releaseCache();
        super.onBarLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        releaseCache();
        super.onBackPressed();
    }

    /**
     * Only type 104 boxes mark their cache entry deleted and empty the adapter cache.
     */
    private void releaseCache() {
        if (device != null && device.getDeviceType() == 104) {
            DistributionBoxCacheDao.getInstance().markDeleted(deviceId);
            if (controllerAdapter != null) {
                controllerAdapter.clearCache();
            }
        }
    }

    @Override
    public void onDestroy() {
        ControllerDataQueryModel.getInstance().release();
        LoadTableManager.getInstance(this).cancelListener(this);
        if (timer != null) {
            // Stops further refreshTask runs; a run already in progress is not interrupted.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean success, int tableId) {
        // Redraws only after a successful load with tableId 0, once the adapter has been
        // created.
        if (tableId == 0 && success && controllerAdapter != null) {
            controllerAdapter.notifyDataSetChanged();
        }
    }
}
