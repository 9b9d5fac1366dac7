/*
 * Configuration screen for a single-device widget: the user picks one device, filtered by floor
 * and room, and the choice is sent back to the widget. onCreate sets RESULT_CANCELED with the
 * widget id first, so leaving without a choice cancels the widget, and finishes when the widget id
 * is invalid or there is no current family. initViews builds floor and room lists inside a
 * DeviceFilterMenu, with a floor tab unless the family has exactly one floor, and a device list
 * holding every device in the family's rooms. Picking a floor or room queries devices again
 * through DeviceDao and DeviceOrdering. Tapping a device toggles it in selectedDevices; once one
 * is selected, the result is set to RESULT_OK, the device is broadcast to
 * SingleDeviceWidgetProvider and the screen finishes.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.user.family.authority.device.FilterItemAdapter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceOrdering;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 桌面小部件，设备选择
 */

public class WidgetSelectDeviceActivity extends BaseActivity implements DeviceSelectAdapter.OnDeviceCheckListener {

    NavigationBar navigationBar;

    /** 是否显示楼层标签 */
    private boolean showFloorTab = true;

    DeviceFilterMenu deviceFilterMenu;
    /** 楼层列表 */
    private List<Floor> floors;
    /** 房间列表 */
    private List<Room> rooms;
    private ListView roomListView;
    private Floor selectedFloor;
    private Room selectedRoom;
    private String familyId;

    private DeviceSelectAdapter deviceAdapter;

    private TextView emptyText;

    private TextView deviceCountText;

    private RelativeLayout showListLayout;

    private DeviceDao deviceDao;

    /** 楼层头部列表 */
    private FilterItemAdapter floorAdapter;
    /** 房间头部列表 */
    private FilterItemAdapter roomAdapter;
    /**
     * Tab titles and tabViews must stay in the same order: floor at index 0 when shown, room last.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private List<View> tabViews = new ArrayList<View>();
    /** 支持的设备类型 */
    private List<Integer> typeList;
    private Intent resultIntent;
    private List<Device> devices;
    /**
     * Device handed in by the caller; its id is marked selected in onCreate.
     */
    private Device device;

    /**
     * Passed to the adapter on every build and refresh; this class never adds to it.
     */
    private LinkedHashMap<String, List<Device>> deviceMap = new LinkedHashMap<String, List<Device>>();
    /** 已经选中的设备列表 */
    private ArrayList<Device> selectedDevices = new ArrayList<Device>();
    /** 设备选中状态集合 */
    private HashMap<String, Boolean> selectedStates = new HashMap<String, Boolean>();

    /**
     * Full device list of all rooms; devices holds the current filtered list.
     */
    private List<Device> allDevices;

    /**
     * Widget being configured; INVALID_APPWIDGET_ID when the launcher gave none.
     */
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        resultIntent = new Intent();
        // 设置返回码和返回数据
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Setting the canceled result first means back, or any exit before a device is picked,
        // reports a cancel for this widget id.
        setResult(RESULT_CANCELED, resultIntent);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        setContentView(R.layout.device_authority_setting_activity);

        // Key used as it stands; only a Device value marks a preselected id, anything else is
        // ignored.
        Serializable serializable = getIntent().getSerializableExtra("family_authroity_device_list_key");
        if (serializable != null && serializable instanceof Device) {
            device = (Device) serializable;
            if (device != null) {
                selectedStates.put(device.getDeviceId(), true);
            }
        }

        // 获取家庭编号
        familyId = FamilyManager.getCurrentFamilyId();

        // Without a current family no floors, rooms or devices can be listed, so the screen
        // closes.
        if (StringUtil2.isEmpty(familyId)) {
            finish();
        } else {
            // 获取支持的设备类型
            typeList = DeviceUtil2.getCommonTypeIds();
            initViews();
        }
    }

    private void initViews() {
        // 获取DeviceDao类的实例
        deviceDao = DeviceDao.getInstance();
        // 获取家庭下的楼层列表
        floors = FloorDao.getInstance().listByFamilyId(familyId);

        // With exactly one floor there is nothing to pick, so the floor tab is dropped and that
        // floor is preselected for loadRooms. With no floors or several, the tab stays.
        if (floors != null && floors.size() == 1) {
            showFloorTab = false;
            selectedFloor = floors.get(0);
        }

        if (showFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));
        deviceFilterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.key_select_device));

        // 楼层列表
        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        // 获取FilterItemAdapter类的实例,并建立楼层列表数据适配器
        floorAdapter = new FilterItemAdapter<Floor>(this, floors);
        floorListView.setAdapter(floorAdapter);

        // 房间列表
        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // Creates roomAdapter the first time it is called; later calls only swap its items.
        loadRooms();

        if (showFloorTab) {
            tabViews.add(floorListView);
        }
        tabViews.add(roomListView);
        // Floor clicks are only possible when the floor tab is shown, so room is tab 1 here.
        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                floorAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {

                        // Choosing a floor drops any room choice and resets the room tab, so
                        // filterDevices lists the whole floor and then reloads its rooms.
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            selectTab(1);
                        }

                        selectedFloor = floor;
                        // 更新标签文字
                        deviceFilterMenu.setTabText(floor.getFloorName());
                        // 筛选设备
                        filterDevices(true);

                    }
                }
                deviceFilterMenu.closeMenu();
            }
        });
        // A room choice keeps selectedFloor, so filterDevices queries just this room and leaves
        // the room list as is.
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

                roomAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        deviceFilterMenu.setTabText(room.getRoomName());
                        // 筛选设备
                        filterDevices(false);
                    }
                }
                deviceFilterMenu.closeMenu();
            }
        });
        // 显示所有的房间
        List<String> roomIds = RoomDao.getInstance().getRoomIds(familyId);
        // 获得这些房间内所有的设备
        devices = queryDevicesByRooms(roomIds, null);
        allDevices = queryDevicesByRooms(roomIds, null);
        //已选设备
        loadSelectedDevices(devices);

        View deviceListView = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView devicesListView = (ListView) deviceListView.findViewById(R.id.devices_lv);
        showListLayout = (RelativeLayout) deviceListView.findViewById(R.id.show_list_layout);
        emptyText = (TextView) deviceListView.findViewById(R.id.empty_text);
        deviceCountText = (TextView) deviceListView.findViewById(R.id.device_count);

        // With no devices the adapter is not created and only the empty text shows.
        if (devices != null && devices.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            // 更改控件上的文字
            emptyText.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));

            // Single selection: one tap picks the device the widget will show.
            deviceAdapter = new DeviceSelectAdapter(this, devices, selectedDevices, null, "allRoom", deviceMap, this, 2);
            deviceAdapter.setMultiSelect(false);
            // 更改适配器
            devicesListView.setAdapter(deviceAdapter);
        } else {
            // 显示没有设备
            emptyText.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }


        // Hands over the tab titles and tab views, which are matched by index, plus the device
        // list as the menu's content.
        deviceFilterMenu.setDeviceFilterMenu(tabTitles, tabViews, deviceListView);
    }

    /**
     * Adds each listed device whose id maps to true in selectedStates; it does not clear
     * selectedDevices first.
     */
    public void loadSelectedDevices(List<Device> rightListFilter) {
        if (rightListFilter != null && rightListFilter.size() > 0) {
            for (Device leftDevice : rightListFilter) {
                if (leftDevice != null && selectedStates.containsKey(leftDevice.getDeviceId()) && selectedStates.get(leftDevice.getDeviceId())) {
                    selectedDevices.add(leftDevice);
                }
            }
        }
    }

    /**
     * @param index 将某一个标签置为空白
     */
    public void selectTab(int index) {
        // 重置"楼层","房间"标签的文字
        deviceFilterMenu.resetTabText(tabTitles, index);
        // Index 0 is the floor tab and 1 the room tab; -1 clears the highlighted row.
        switch (index) {
            // "楼层"行
            case 0:
                // -1 设置adapter的position
                floorAdapter.setSelectedPosition(-1);
                // 通知listView重新适配数据源中的每一个条目view
                floorAdapter.notifyDataSetChanged();
                break;
            // "房间"行
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open dropdown first; a second back leaves with the canceled result.
        if (deviceFilterMenu.isShowing()) {
            deviceFilterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Query the devices in the specified room.
     */
    private List<Device> queryDevices(String roomId, String floorId) {
        // Devices of one room in creation-time-descending order, then reordered by DeviceOrdering.
        List<Device> devices = deviceDao.queryDevicesInRoom(familyId, roomId, floorId, DeviceUtil2
                        .getOrderByCreateTimeDesc(),
                true);
        devices = DeviceOrdering.sortDevices(devices);
        return devices;
    }

    private List<Device> queryDevicesByRooms(List<String> roomIds, String floorId) {
        // Returns null when there are no room ids, but an empty list when the rooms hold no
        // devices; callers treat both as empty. For example, ids ["r1", "", "r2"] skip the empty
        // id and give r1's devices followed by r2's.
        List<Device> devices = null;
        if (roomIds != null && roomIds.size() > 0) {
            devices = new ArrayList<>();
            for (String roomId : roomIds) {
                if (!StringUtil2.isEmpty(roomId)) {
                    List<Device> deviceList = queryDevices(roomId, floorId);
                    if (deviceList != null && deviceList.size() > 0) {
                        devices.addAll(deviceList);
                    }
                }
            }
        }
        return devices;
    }

    private void filterDevices(boolean changeFloor) {
        // Four cases: a room wins when one is chosen; a floor alone lists all its rooms; with
        // neither the list is null and the empty text shows.
        if (selectedFloor != null) {
            // 更改右边设备列表
            if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = queryDevices(selectedRoom.getRoomId(), null);
            } else {
                List<String> roomIds = RoomDao.getInstance()
                        .listRoomIdsByFloor(selectedFloor.getFloorId());
                devices = queryDevicesByRooms(roomIds, null);
            }
        } else {
            if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = queryDevices(selectedRoom.getRoomId(), null);
            } else {
                devices = null;
            }
        }

        if (devices != null && devices.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R
                    .string.family_device_authority_device_count, String.valueOf(devices
                    .size())));
            deviceAdapter.refresh(true, devices, selectedDevices, null, "allRoom",
                    deviceMap);
        } else {
            // 显示没有设备
            emptyText.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }
        // 如果楼层变化，就重新加载房间列表
        if (changeFloor) {
            // Rooms are reloaded after the device list, and only when the floor changed, since a
            // room click keeps the same floor.
            loadRooms();
        }

    }

    /**
     * 加载选择楼层下的房间
     */
    public void loadRooms() {
        // 通过楼层获得房间列表
        rooms = RoomManager.getInstance().getDisplayRooms(selectedFloor, familyId);
        // The adapter is created once and reused, so the list keeps its listener and only its
        // items change.
        if (roomAdapter == null) {
            roomAdapter = new FilterItemAdapter<Room>(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            roomAdapter.setItems(rooms);
        }
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        AppLogger.getDevLoggerJ().info("点击主设备:" + device.getDeviceName());
        // Main and sub-device rows use different checkbox ids.
        toggleDevice(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View headView, Device device) {
        AppLogger.getDevLoggerJ().info("点击子设备：" + device.getDeviceName());
        toggleDevice(headView, device, R.id.cbSubDevice);
    }

    private void toggleDevice(View headView, Device device, int cbId) {
        CheckBox deviceCb = (CheckBox) headView.findViewById(cbId);
        // The click toggles the visible checkbox; selectedDevices and selectedStates are updated
        // separately below.
        deviceCb.performClick();

        int size = selectedDevices.size();
        String subDeviceId = device.getDeviceId();
        int position = -1;
        // Linear search by device id; a match means the device was selected and is now removed.
        for (int i = 0; i < size; i++) {
            if (subDeviceId.equals(selectedDevices.get(i).getDeviceId())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            // 已选中的删除
            selectedDevices.remove(position);
            selectedStates.put(device.getDeviceId(), false);
        } else {
            selectedStates.put(device.getDeviceId(), true);
            selectedDevices.add(device);
        }
        deviceAdapter.refresh(false, devices, selectedDevices, null, "allRoom", deviceMap);

        // Every toggle tries to finish at once, so selecting one device completes the
        // configuration.
        finishWithWidgetUpdate();
    }

    private void finishWithWidgetUpdate() {
        // The widget id is read again from the launch extras, with -1 when the key is absent.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final int id = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // 创建一个返回包
            Intent resultValue = new Intent();
            // 将appWidgetId放入一个intent返回配置结果
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // Only a selection ends the screen; if the toggle removed the last device, the screen
            // stays open.
            if (selectedDevices != null && selectedDevices.size() > 0) {
                setResult(RESULT_OK, resultValue);
                //发送广播让widget刷新
                Intent updateIntent = new Intent();
                // Explicit broadcast to the provider with the first selected device and the widget
                // id so it can redraw that widget.
                updateIntent.setClass(this.mContext, SingleDeviceWidgetProvider.class);
                updateIntent.setAction("action_single_device_update_ui");
                updateIntent.putExtra("device", selectedDevices.get(0));
                updateIntent.putExtra("extra_appwidget_id", id);
                mContext.sendBroadcast(updateIntent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
