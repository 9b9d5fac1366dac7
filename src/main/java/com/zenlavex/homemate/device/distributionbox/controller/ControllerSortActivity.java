/*
 * Lists the sub-devices behind one gateway extAddr and lets the user reorder them by dragging,
 * rename them and make one identify itself. loadDevices builds ordered id, device and status
 * collections from the DAOs and hands them to ControllerSortAdapter, which calls back into onClick
 * for its search icons. Gateway, rename and identify replies arrive in onResultReturn: successful
 * replies other than cmd 15 reload the list, and cmd 15 starts the row animation. The right bar
 * button saves the current order through SceneApi and posts a SortChangedEvent.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.api.SceneApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.prefs.DistributionPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dragsortlistview.DragSortListView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 子设备排序
 */

public class ControllerSortActivity extends BaseControlActivity implements EventCallback {
    private String uid;
    private String extAddr;
    private ControllerSortAdapter adapter;
    private DragSortListView dragListView;
    private NavigationBar navigationBar;
    /**
     * Ordered sub-device ids; onBarRightClick sends this list when saving.
     */
    private List<String> deviceIds = new ArrayList<>();//存放子设备排序情况数据
    private DeviceStatusDao deviceStatusDao;
    /**
     * Both maps are keyed by device id and filled in the order of deviceIds.
     */
    private LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<>();
    private List<Device> devices = new ArrayList<>();
    /**
     * Device whose search icon was tapped last; the cmd 15 reply uses it to pick the row to
     * animate.
     */
    private Device selectedDevice; //选中的设备
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping on the same row does nothing. Otherwise the id is taken out at from and
            // inserted at to, so moving 0 to 2 in [a, b, c] gives [b, c, a].
            if (from != to) {
                Device item = adapter.getDevice(from);
                adapter.removeItem(from);
                adapter.insertItem(item.getDeviceId(), to);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_sort);
        deviceStatusDao = DeviceStatusDao.getInstance();
        // initViews must run first because loadDevices attaches the adapter to dragListView.
        // loadDevices must run before the gateway update because it sets uid and extAddr.
        initViews();
        loadDevices();
        HomeApi.startGatewayUpdate(uid, extAddr , this);
    }

    private void initViews() {
        dragListView = (DragSortListView) findViewById(R.id.controllerList);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        final int topicFontColor = ThemeDrawableFactory.getInstance().getFontColorValue();
        navigationBar.setLeftTextColor(topicFontColor);
        navigationBar.setRightTextColor(topicFontColor);
        statusEnabled = false;
    }

    private void loadDevices() {
        // Nothing is loaded when the inherited device is null, and uid and extAddr then stay null.
        if (device != null) {
            uid = device.getUid();
            extAddr = device.getExtAddr();
            // Sub-devices are found by the gateway's uid and extAddr. Their ids are filtered
            // through DistributionBoxCacheDao and ordered by DeviceUtil3.sortDeviceIds.
            devices = DeviceDao.getInstance().queryByUidAndExtAddr(uid, device.getExtAddr(), new boolean[]{true});
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceDao deviceDao = DeviceDao.getInstance();
            deviceIds = DeviceUtil3.sortDeviceIds(DistributionBoxCacheDao.getInstance()
                    .filterDeviceIdsWithEndpoint(devices));
            DeviceStatus deviceStatus;
            for (String deviceId : deviceIds) {
                deviceStatus = deviceStatusDao.findByDeviceId(deviceId);
                // On a reload, put replaces the value for existing keys, and LinkedHashMap keeps
                // their first insertion order; a status is null when none is stored.
                deviceMap.put(deviceId, deviceDao.getDeviceById(deviceId));
                statusMap.put(deviceId, deviceStatus);
            }
            // The adapter is created once; later reloads pass the new ids and statuses to refresh.
            if (adapter == null) {
                dragListView.setDropListener(dropListener);
                adapter = new ControllerSortAdapter(device.getDeviceId(),deviceIds, deviceMap, statusMap, this);
                dragListView.setAdapter(adapter);
                dragListView.setDragEnabled(true);
            } else {
                adapter.refresh(deviceIds, statusMap);
            }
            // The listener is set again on every reload; tapping a row opens a rename dialog
            // prefilled with the current name.
            dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //更改子设备名称
                    if (!DebounceUtil.isFastClick()) {
                        // Rapid repeat taps are ignored by DebounceUtil.
                        final Device device = adapter.getDevice(position);
                        final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
                        dialog.setTitle(mContext.getString(R.string.change_name));
                        dialog.setEditText(device.getDeviceName(), 32);
                        dialog.setLeftButtonText(mContext.getString(R.string.cancel));
                        dialog.setRightButtonText(mContext.getString(R.string.confirm));
                        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                            @Override
                            public void onLeftButtonClick(View v) {
                            }
                            @Override
                            public void onRightButtonClick(View v) {
                                String deviceName = dialog.getEditTextWithCompound();
                                // An empty name is refused with a toast. Otherwise the rename is
                                // sent, and its reply goes through onResultReturn.
                                if (!TextUtils.isEmpty(deviceName)) {
                                    showDialog();
                                    HomeApi.startRoomUpdate(userName, uid, device.getDeviceId(), deviceName, device.getDeviceType(), device.getRoomId(),
                                            device.getIrDeviceId(), null, ControllerSortActivity.this);
                                } else {
                                    ToastUtil2.showToast(R.string.device_setting_name_empty);
                                }
                            }
                        });
                        dialog.show(getFragmentManager(), "");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!DebounceUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.searchView:
                    //查找该子设备
                    selectedDevice = (Device) v.getTag(R.id.tag_device);
                    deleteSelectedDevice();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取到子设备更新状态
     * 更新UI
     */
    @Override
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3, int value4,
                  int alarmType, PayloadData payLoadData) {
        // The status is re-read from the DAO instead of being built from the reported values, and
        // reports for devices with no stored status are ignored.
        DeviceStatus deviceStatus = deviceStatusDao.findByDeviceId(deviceId);
        if (deviceStatus != null) {
            statusMap.put(deviceId, deviceStatus);
            adapter.refresh(deviceIds, statusMap);
        }
    }

    /**
     * Sends ControlApi.identify for the selected device behind a progress dialog; the reply
     * reaches onResultReturn, whose cmd 15 branch animates that device's row.
     */
    private void deleteSelectedDevice() {
        if (selectedDevice != null) {
            showDialog();
            ControlApi.identify(uid, selectedDevice.getDeviceId(), ControllerSortActivity.this);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        showDialog();
        // With no sub-devices the screen just closes. Otherwise the order in deviceIds is sent,
        // and on success a SortChangedEvent is posted on the default EventBus before the screen
        // finishes.
        if (!deviceIds.isEmpty()) {
            SceneApi.setSceneDevices(uid, deviceIds, new EventCallback() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    dismissDialog();
                    if (event.isSuccess()) {
                        EventBus.getDefault().post(new SortChangedEvent());
                        ControllerSortActivity.this.finish();
                    } else {
                        ToastUtil2.showErrorCode(event.getResult());
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        // A successful cmd 15 starts the 30-second search animation on the selected row. The
        // confirm dialog appears unless DistributionPrefs.isFindingDevice is true for this uid.
        if (event.getCmd() == 15) {
            if (event.isSuccess()) {
                if (adapter != null && selectedDevice != null) {
                    adapter.setAnimatingDeviceId(selectedDevice.getDeviceId());
                }
                if (!DistributionPrefs.isFindingDevice(uid)) {
                    DialogHelper.showConfirmDialog(ControllerSortActivity.this,
                            getString(R.string.controller_search_content),
                            getString(R.string.subscribe_success_never),
                            getString(R.string.device_set_find_btn), uid);
                }
            }
        } else {
            if (event.isSuccess()) {
                //如果是网关更新，需要更新子设备的主电压属性值
                if (event.getCmd() == 206) {
                    List<ControllerData> controllerDatas = ((ControllerDataQueryEvent) event).getControllerDataList();
                    // mainsVoltage is reset for the extAddr and family first, even when the list
                    // is null or empty, and then each reported controller's attrValue is written.
                    DistributionBoxCacheDao.getInstance().resetMainsVoltage(extAddr, familyId);
                    if (controllerDatas != null && !controllerDatas.isEmpty()) {
                        for (ControllerData controllerData : controllerDatas) {
                            final DistributionBoxCacheDao dao = DistributionBoxCacheDao.getInstance();
                            dao.updateField(controllerData.getDeviceId(), "mainsVoltage", controllerData.getAttrValue());
                        }
                    }
                }
                // Any successful reply other than cmd 15 reloads the list from the DAOs.
                loadDevices();
            }
        }
        // Every failed reply, including cmd 15, shows the error code.
        if (!event.isSuccess()) {
            ToastUtil2.showErrorCode(event.getResult());
        }
    }
}
