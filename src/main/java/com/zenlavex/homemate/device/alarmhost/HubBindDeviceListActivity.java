/*
 * Lists the devices bound to a hub within the current family, with a drop-down menu that filters
 * by floor and by room. The hub uid comes from the Device in the "device" extra. onResume loads
 * devices for every room of the family. A floor pick reloads devices for that floor's rooms and
 * rebuilds the room list; a room pick narrows the list to that room. When the family has exactly
 * one floor, the floor tab is left out and that floor is preselected. Tapping a row opens the
 * settings screen for the device stored in the row's tag.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.hub.HubDeviceAdapter;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.user.family.authority.device.FilterItemAdapter;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看已绑定的设备
 */

public class HubBindDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private DeviceFilterMenu filterMenu;
    private NavigationBar navigationBar;
    private ListView deviceList;
    private ListView floorList;
    private ListView roomList;
    private RelativeLayout deviceListLayout;
    private TextView deviceCount, emptyDevice;
    private HubDeviceAdapter adapter;
    private DeviceDao deviceDao;
    /**
     * Uid of the device passed in; every device query here is restricted to it.
     */
    private String homeUid;
    private String familyId;
    private List<Device> devices;
    private List<Floor> floors;
    /**
     * selectedFloor and selectedRoom form the current filter that loadDevices reads; either may be
     * null.
     */
    private Floor selectedFloor;
    private List<Room> rooms;
    private Room selectedRoom;
    private FilterItemAdapter fAdapter;
    private FilterItemAdapter rAdapter;
    /**
     * headers and popupViews are built in step: tab i shows title headers[i] and popup
     * popupViews[i], so the room tab is index 1 when the floor tab exists and index 0 when it does
     * not.
     */
    private ArrayList<String> headers;
    private List<View> popupViews;

    // 是否显示楼层
    private boolean showFloors = true;

    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_authority_setting_activity);
        device = (Device) getIntent().getSerializableExtra("device");
        // Stops here so initViews never runs without a hub uid.
        if (device == null) {
            finish();
            return;
        }
        homeUid = device.getUid();
        familyId = FamilyCache.getCurrentFamilyId();
        headers = new ArrayList<String>();
        popupViews = new ArrayList<View>();
        initViews();
    }

    @Override
    protected void onResume() {


        super.onResume();
        // Each resume reloads the unfiltered family list and builds a new adapter. Any floor or
        // room filter shown before leaving the screen is replaced by the full list.
        List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamily(familyId);
        devices = DeviceListUtil.getDevicesByUids(roomIds, familyId, homeUid);
        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyDevice.setVisibility(View.GONE);
            deviceCount.setText(getResources().getString
                    (R.string.family_device_authority_device_count,
                            String.valueOf(devices.size())));
            //初始化全屋设备列表
            adapter = new HubDeviceAdapter(this, devices, "allRoom");

            deviceList.setAdapter(adapter);
        } else {
            emptyDevice.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        deviceDao = DeviceDao.getInstance();
        // Exactly one floor hides the floor tab and preselects that floor, so room loading and
        // device filtering work within it. With zero, several or null floors, the tab is shown and
        // selectedFloor stays null until a floor is picked.
        floors = FloorDao.getInstance().listByFamilyId(familyId);
        if (floors != null && floors.size() == 1) {
            showFloors = false;
            selectedFloor = floors.get(0);
        }

        if (showFloors) {
            headers.add(getString(R.string.family_device_authority_type_floor));
        }
        headers.add(getString(R.string.family_device_authority_type_room));
        filterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.zigbee_device_count));
        floorList = new ListView(this);
        floorList.setDividerHeight(0);

        // Built even when the floor tab is hidden, so resetFilterTab and the floor listener always
        // have an adapter.
        fAdapter = new FilterItemAdapter<Floor>(this, floors);
        floorList.setAdapter(fAdapter);

        roomList = new ListView(this);
        roomList.setDividerHeight(0);
        // Creates rAdapter; the room listener and resetFilterTab(1) rely on it existing.
        loadRooms();

        if (showFloors) {
            popupViews.add(floorList);
        }

        popupViews.add(roomList);
        // Floor rows exist only when the floor tab is shown, so here index 1 in resetFilterTab is
        // always the room tab.
        floorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {
                        if (selectedRoom != null) {
                            // 不为空说明已选择过房间，切换楼层则房间重置
                            selectedRoom = null;
                            resetFilterTab(1);
                        }

                        // 记录选中的楼层
                        selectedFloor = floor;
                        filterMenu.setTabText(floor.getFloorName());
                        // true also rebuilds the room list for the newly chosen floor.
                        loadDevices(true);
                    }
                }
                filterMenu.closeMenu();
            }
        });


        // A room pick keeps the selected floor, so loadDevices takes the room branch while a floor
        // is also set.
        roomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        filterMenu.setTabText(room.getRoomName());
                        loadDevices(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        // The list content is inflated separately and handed to the filter menu as the view shown
        // under the tabs.
        View deviceListView = getLayoutInflater().inflate(R.layout.hub_bind_devicelist_activity,
                null);
        deviceList = (ListView) deviceListView.findViewById(R.id.devices_lv);
        deviceList.setOnItemClickListener(this);
        deviceListLayout = (RelativeLayout) deviceListView.findViewById(R.id.show_list_layout);
        emptyDevice = (TextView) deviceListView.findViewById(R.id.empty_text);
        deviceCount = (TextView) deviceListView.findViewById(R.id.device_count);
        // The count text is filled in later but stays hidden.
        deviceCount.setVisibility(View.GONE);
        filterMenu.setDeviceFilterMenu(headers, popupViews, deviceListView);

    }

    /**
     * index is a tab position; 0 clears the floor selection and 1 clears the room selection. A
     * selected position of -1 marks no row as selected.
     */
    public void resetFilterTab(int index) {
        filterMenu.resetTabText(headers, index);
        switch (index) {
            case 0:
                fAdapter.setSelectedPosition(-1);
                fAdapter.notifyDataSetChanged();
                break;

            case 1:
                rAdapter.setSelectedPosition(-1);
                rAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // While a drop-down is open, back only closes it.
        if (filterMenu.isShowing()) {
            filterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * With a room id selected, devices come from getDevicesFromServer for that room, whether or
     * not a floor is set. With only a floor, devices are collected from all room ids on that
     * floor. For example, picking a floor after a room has been cleared takes the
     * getRoomIdsByFloor path. With neither selected, result stays null and the empty text is
     * shown.
     */
    private void loadDevices(boolean isFloor) {
        List<Device> result = null;
        if (selectedFloor != null) {
            if (selectedRoom != null && !(StringUtil2.isEmpty(selectedRoom.getRoomId()))) {
                // 选中楼层和房间，获取指定房间的设备
                result = DeviceListUtil.getDevicesFromServer(familyId, selectedRoom
                        .getRoomId(), homeUid);
            } else {
                List<String> tempRoomIds = RoomDao.getInstance().getRoomIdsByFloor(
                        selectedFloor.getFloorId());
                result = DeviceListUtil.getDevicesByUids(tempRoomIds, familyId, homeUid);
            }
        } else {
            if (selectedRoom != null && !(StringUtil2.isEmpty(selectedRoom
                    .getRoomId()))) {
                // 指定房间
                result = DeviceListUtil.getDevicesFromServer(familyId, selectedRoom
                        .getRoomId(), homeUid);
            }
        }
        // Replaces the list shown by onResume or an earlier filter.
        devices = result;

        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyDevice.setVisibility(View.GONE);
            deviceCount.setText(getResources().getString
                    (R.string.family_device_authority_device_count,
                            String.valueOf(devices.size())));
            // Reuses the adapter created in onResume, creating one only if none exists yet.
            if (adapter == null) {
                adapter = new HubDeviceAdapter(this, devices, "allRoom");
                deviceList.setAdapter(adapter);
            } else {
                // Keeps the adapter already set on the list and only swaps its data.
                adapter.updateData(devices, "allRoom");
            }
        } else {
            emptyDevice.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }


        if (isFloor) {
            // 重新加载所选楼层的房间列表
            loadRooms();
        }

    }

    /**
     * Rooms are fetched for selectedFloor, which may be null. The first call creates and sets the
     * adapter, and later calls only replace its items, so the list keeps one adapter.
     */
    public void loadRooms() {
        rooms = RoomManager.getInstance().getDisplayRooms(selectedFloor, familyId);

        if (rAdapter == null) {
            rAdapter = new FilterItemAdapter<Room>(this, rooms);
            roomList.setAdapter(rAdapter);
        } else {
            rAdapter.setItems(rooms);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Device is read from the tag_device tag of the row view, not from devices by
        // position.
        Device device = (Device) view.getTag(R.id.tag_device);
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

}
