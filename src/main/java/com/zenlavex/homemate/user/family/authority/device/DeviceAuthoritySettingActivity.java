/*
 * Shows a family's devices behind floor, room and product filters and lets the user tick them,
 * either to edit per-device authority (select type 2) or to choose devices and return the unchosen
 * ones. onCreate reads the intent extras into deviceAuthorized. initViews then builds the filter
 * lists, loads every device of the family's non-excluded rooms and seeds checkedDevices. Filter
 * taps call refreshDevices, which reloads visibleDevices through loadDevicesInRoom or
 * loadDevicesByIds, and device taps go through toggleDevice, which keeps checkedDevices and
 * deviceAuthorized in step. The save button either sends the changed authority states through
 * ModifyAuthorityDeviceRequest or returns the pending list as the activity result.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityEntry;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.bind.adapter.AuthCallbacks;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.model.family.ModifyAuthorityDeviceRequest;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceOrdering;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.AppUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设备权限设置页面
 *
 */
public class DeviceAuthoritySettingActivity extends BaseActivity implements
        AuthCallbacks.AuthListener {
    NavigationBar navigationBar;
    DeviceFilterMenu filterMenu;

    /**
     * Product filter entries built by loadProductModels. Each carries a name and a comma-separated
     * device type string that buildDeviceTypeSql later turns into an SQL list.
     */
    private List<AuthroityDeviceModel> products;

    //显示在设备列表中的设备,用于跟已选择设备去比较从而得到未选择的设备
    private List<Device> allDevices;
    //筛选的列表 楼层、房间、产品选择器
    private ListView roomListView;
    private FilterItemAdapter floorAdapter, roomAdapter, productAdapter;
    private List<Floor> floors;
    private List<Room> rooms;
    private AuthCallbacks deviceAdapter;

    //当前选择的房间
    private Room selectedRoom;
    //当前选择的楼层
    private Floor selectedFloor;
    //当前选择的产品
    private AuthroityDeviceModel selectedProductModel;
    /**
     * Set to false when the family has exactly one floor. No floor tab is then added, the room tab
     * becomes the first tab, and that one floor stays selected for every filter.
     */
    private boolean showFloorTab = true;
    /**
     * tabTitles and tabViews are filled in the same order, floor first when shown and then room,
     * so each title matches the list view at the same index.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * 显示设备
     */
    private List<Device> visibleDevices;
    /**
     * 设备分组数据
     */
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap<>();
    /**
     * 选择的设备的集合
     */
    private ArrayList<Device> checkedDevices = new ArrayList<>();
    //用于跳转过来的时候选择某个设备列表
    private ArrayList<AuthorityDevice> authorityDevices;
    /**
     * Room ids from the intent whose rooms are removed from the room menu and from every device
     * load; null leaves all rooms in.
     */
    private ArrayList<String> excludedRoomIds;
    private String userId;
    private String familyId;

    //2：设备权限设置，其它：设备选择
    private int selectType = 0;
    //保存每个设备的授权选中状态
    private HashMap<String, Boolean> deviceAuthorized = new HashMap<String, Boolean>();
    private DeviceDao deviceManager;
    private RelativeLayout showListLayout;
    private TextView emptyText;
    private TextView deviceCountText;

    private Button saveButton;
    /**
     * 用于权限设置状态改变
     */
    private ModifyAuthorityDeviceRequest authorityModel;
    /**
     * 需要被筛选掉的设备类型
     */
    private List<Integer> excludedDeviceTypes;

    //设备选择模式下未被选中的设备
    private ArrayList<Device> pendingDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_authority_setting_activity);
        // Type 2 means authority editing and reads AuthorityDevice entries from the list extra.
        // Any other value means device selection and reads Device entries from the same extra key.
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);

        if (selectType == 2) {
            Serializable deviceList = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (deviceList != null) {
                authorityDevices = (ArrayList<AuthorityDevice>) deviceList;
                if (authorityDevices.size() > 0) {
                    for (AuthorityDevice authorityDevice : authorityDevices) {
                        if (authorityDevice != null) {
                            // Only an isAuthorized value of 1 counts as authorized; for example, 0
                            // and 2 both store false.
                            deviceAuthorized.put(authorityDevice.deviceId, authorityDevice.isAuthorized == 1);
                        }
                    }
                }
            }
        } else {
            //获取传入的未选中设备列表
            Serializable deviceList = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (deviceList != null) {
                // The passed list becomes pendingDevices itself, so saveDeviceSelection edits and
                // returns this same list. Each of its devices starts unchecked.
                pendingDevices = (ArrayList<Device>) deviceList;
                if (pendingDevices != null && pendingDevices.size() > 0) {
                    for (Device device : pendingDevices) {
                        if (device != null) {
                            deviceAuthorized.put(device.getDeviceId(), false);
                        }
                    }
                }
            }
        }
        Serializable roomIds = getIntent().getSerializableExtra("family_authroity_room_list_key");
        if (roomIds != null) {
            excludedRoomIds = (ArrayList<String>) roomIds;
        }
        userId = getIntent().getStringExtra("userId");
        familyId = getIntent().getStringExtra("family_id_key");
        // Without a family id nothing is loaded and the activity closes at once, so initViews and
        // all later handlers can rely on familyId being set.
        if (StringUtil2.isEmpty(familyId)) {
            finish();
        } else {
            // The excluded types must be loaded before initViews, because the first device load
            // already filters by them in excludeFilteredDevices.
            excludedDeviceTypes = DeviceUtil2.getSpecialTypeIds();
            initViews();
        }
    }

    /**
     * 初始化UI及数据
     */
    private void initViews() {
        deviceManager = DeviceDao.getInstance();
        floors = FloorDao.getInstance().getFloorsByFamilyId(familyId);
        // Exactly one floor fixes selectedFloor up front, so refreshDevices always takes its floor
        // branch and loadRooms lists only that floor's rooms.
        if (floors != null && floors.size() == 1) {
            showFloorTab = false;
            selectedFloor = floors.get(0);
        }
        if (showFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));
        filterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        floorAdapter = new FilterItemAdapter<Floor>(this, floors);
        floorListView.setAdapter(floorAdapter);
        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // loadRooms sets its adapter on roomListView, so the room list view has to exist before
        // this call.
        loadRooms();
        products = loadProductModels();
        ListView productListView = new ListView(this);
        productListView.setDividerHeight(0);
        productAdapter = new FilterItemAdapter<AuthroityDeviceModel>(this, products);
        productListView.setAdapter(productAdapter);
        if (showFloorTab) {
            tabViews.add(floorListView);
        }
        tabViews.add(roomListView);
        // 楼层列表事件
        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                floorAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {
                        // Picking a floor clears any chosen room and resets the room tab, which is
                        // at index 1 because the floor tab is present here, so a room from another
                        // floor cannot keep filtering.
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            //将房间菜单数据重置
                            resetTabSelection(1);
                        }
                        selectedFloor = floor;
                        filterMenu.setTabText(floor.getFloorName());
                        // Passing true makes refreshDevices reload the room menu for the new floor
                        // after the device list.
                        refreshDevices(true);
                    }
                }
                // The menu closes even when the list is empty and nothing was selected.
                filterMenu.closeMenu();
            }
        });
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        filterMenu.setTabText(room.getRoomName());
                        // Any chosen floor stays selected, so refreshDevices loads only this
                        // room's devices; the room menu is not rebuilt.
                        refreshDevices(false);
                    }
                }
                filterMenu.closeMenu();

            }
        });
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productAdapter.setSelectedPosition(position);
                if (products != null && products.size() > 0) {
                    AuthroityDeviceModel product = products.get(position);
                    if (product != null) {
                        // The product choice is kept and combined with any floor or room choice on
                        // every later refresh.
                        selectedProductModel = product;
                        filterMenu.setTabText(product.getProductName());
                        refreshDevices(false);
                    }
                }
                filterMenu.closeMenu();

            }
        });
        // This list holds every room id of the family; loadDevicesByIds removes the excluded ones
        // from it in place.
        List<String> excludeRoomIds = RoomDao.getInstance().getRoomIdsByFamilyId(familyId);
        // Two separate loads give visibleDevices, which later refreshes replace, and allDevices,
        // which stays as the full set that saveDeviceSelection compares against. The second call
        // sees the room list already trimmed by the first.
        visibleDevices = loadDevicesByIds(excludeRoomIds, null);
        allDevices = loadDevicesByIds(excludeRoomIds, null);
        // Seeds checkedDevices from the full initial list. Later filters never clear it, so ticks
        // survive filter changes.
        collectCheckedDevices(visibleDevices);
        View contentView = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView devicesListView = (ListView) contentView.findViewById(R.id.devices_lv);
        showListLayout = (RelativeLayout) contentView.findViewById(R.id.show_list_layout);
        emptyText = (TextView) contentView.findViewById(R.id.empty_text);
        deviceCountText = (TextView) contentView.findViewById(R.id.device_count);
        saveButton = (Button) contentView.findViewById(R.id.save_btn);
        // Type 2 labels the button save and sends authority changes; other types label it confirm
        // and return the selection.
        if (selectType == 2) {
            saveButton.setText(mContext.getResources().getString(R.string.save));
        } else {
            saveButton.setText(mContext.getResources().getString(R.string.confirm));
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 2) {
                    saveAuthority();
                } else {
                    saveDeviceSelection();
                }
            }
        });

        // With no devices at start, the adapter is not created here and only the empty text shows.
        if (visibleDevices != null && visibleDevices.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(visibleDevices.size())));
            // This activity is passed as the adapter's AuthListener, so row taps arrive at
            // onDeviceClick and onSubDeviceClick.
            deviceAdapter = new AuthCallbacks(this, visibleDevices, checkedDevices, null, "allRoom", deviceGroups, this, 2);
            deviceAdapter.setOptionEnabled(false);
            devicesListView.setAdapter(deviceAdapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }

        // The device list view becomes the menu's content under the tabs built above.
        filterMenu.setDeviceFilterMenu(tabTitles, tabViews, contentView);
    }


    /**
     * Builds the product filter entries from the product types for this app and source. Each entry
     * is named in the current language or, failing that, in the default language.
     */
    public List<AuthroityDeviceModel> loadProductModels() {
        List<AuthroityDeviceModel> productModels = new ArrayList<AuthroityDeviceModel>();
        AppProductTypeDao childDeviceTypeDao = new AppProductTypeDao();
        List<AppProductType> productTypes = childDeviceTypeDao.getProductTypes(
                AppConfig.appName,
                LocaleUtil.getLanguage(mAppContext),
                AppUtil2.getAppSource(mAppContext),
                1);
        // An empty result for the current language triggers one retry with the default language.
        if (CollectionUtil.isEmpty(productTypes)) {
            // 获取不到当前语言的产品类型,则使用默认语言的产品类型
            productTypes = childDeviceTypeDao.getProductTypes(
                    AppConfig.appName,
                    LocaleUtil.getDefaultLanguage(),
                    AppUtil2.getAppSource(mAppContext),
                    1);
        }
        AppProductTypeLanguageDao cdlDao = new AppProductTypeLanguageDao();
        for (AppProductType productType : productTypes) {
            AppProductTypeLanguage language = cdlDao.getProductTypeLanguage(
                    productType.getProductNameId(),
                    LocaleUtil.getLanguage(mAppContext));
            if (language == null) {
                language = cdlDao.getProductTypeLanguage(
                        productType.getProductNameId(),
                        LocaleUtil.getDefaultLanguage());
            }
            // Entries without a localized name or a device type are skipped, because the menu
            // needs a label and refreshDevices needs the type string.
            if (language != null && !TextUtils.isEmpty(language.getProductName())
                    && !StringUtil2.isEmpty(language.getDeviceType())) {
                AuthroityDeviceModel deviceModel = new AuthroityDeviceModel();
                // A non-empty custom name on the product type wins over the localized name.
                if (!StringUtil2.isEmpty(productType.getCustomName())) {
                    deviceModel.setProductName(productType.getCustomName());
                } else {
                    deviceModel.setProductName(language.getProductName());
                }
                deviceModel.setId(language.getId());
                deviceModel.setDeviceType(language.getDeviceType());
                productModels.add(deviceModel);
            }
        }

        return productModels;
    }

    /**
     * 收集已选择的设备
     *
     * @param allDevices 所有设备
     */
    public void collectCheckedDevices(List<Device> allDevices) {
        // Adds each non-null device that is marked authorized or has no entry in deviceAuthorized.
        // For example, with entries A=true and B=false, devices A and C are added and B is not.
        if (allDevices != null && allDevices.size() > 0) {
            for (Device device : allDevices) {
                if (device != null) {
                    if (deviceAuthorized.containsKey(device.getDeviceId())) {
                        if (deviceAuthorized.get(device.getDeviceId())) {
                            checkedDevices.add(device);
                        }
                    } else {
                        checkedDevices.add(device);
                    }
                }
            }
        }

    }

    /**
     * 获取授权状态有变化的设备
     */
    public List<AuthorityEntry> buildAuthorityChanges() {
        // Compares each AuthorityDevice from the intent with its current state in
        // deviceAuthorized. It returns an entry, labelled with the device id, for each device
        // whose state changed.
        List<AuthorityEntry> changes = new ArrayList<AuthorityEntry>();
        if (authorityDevices != null && authorityDevices.size() > 0) {
            // Only devices from the intent list are walked, so a tapped device missing from that
            // list is not reported.
            for (AuthorityDevice authorityDevice : authorityDevices) {
                if (authorityDevice != null) {
                    String deviceId = authorityDevice.deviceId;
                    if (!StringUtil2.isEmpty(deviceId)) {
                        if (deviceAuthorized.containsKey(deviceId)) {
                            boolean originalSelect = authorityDevice.isAuthorized == 1;
                            // For example, a device passed with isAuthorized 1 that the user
                            // unticked yields an entry with selected false, while an untouched
                            // device yields nothing.
                            if (originalSelect != deviceAuthorized.get(deviceId)) {
                                AuthorityEntry authroityEntry = new AuthorityEntry();
                                authroityEntry.setLabel(deviceId);
                                authroityEntry.setSelected(deviceAuthorized.get(deviceId));
                                changes.add(authroityEntry);
                            }
                        }
                    }
                }
            }
        }
        return changes;
    }

    /**
     * 保存设备选择
     */
    public void saveDeviceSelection() {
        // Rebuilds pendingDevices as the devices of allDevices that are not ticked. It returns
        // that list as the activity result under the same key it was received with.
        Intent intent = new Intent();
        Bundle data = new Bundle();

        if (allDevices != null && allDevices.size() > 0) {
            for (Device allDevice : allDevices) {
                //所有设备
                if (allDevice != null) {
                    boolean isContain = false;
                    // Ticked state is matched by device id rather than by object, since
                    // checkedDevices was filled from a separate load.
                    for (Device checkDevice : checkedDevices) {
                        if (checkDevice != null && checkDevice.getDeviceId().equals(allDevice.getDeviceId())) {
                            //选中的设备
                            isContain = true;
                        }
                    }
                    // pendingDevices.contains and remove rely on Device equality, unlike the id
                    // match above. Devices from the intent that are not in allDevices stay pending
                    // untouched.
                    if (isContain) {
                        if (pendingDevices.contains(allDevice)) {
                            pendingDevices.remove(allDevice);
                        }
                    } else {
                        if (!pendingDevices.contains(allDevice)) {
                            pendingDevices.add(allDevice);
                        }
                    }
                }
            }
        }

        data.putSerializable("family_authroity_device_list_key", pendingDevices);
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 重置指定的tab文字和列表的选中状态
     *
     * @param index tab索引
     */
    public void resetTabSelection(int index) {
        // Index 0 is the floor list, 1 the room list and 2 the product list. Setting -1 clears the
        // highlight in FilterItemAdapter.
        filterMenu.resetTabText(tabTitles, index);
        switch (index) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
            case 2:
                productAdapter.setSelectedPosition(-1);
                productAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu and only leaves the page when the menu is already
        // closed.
        if (filterMenu.isShowing()) {
            filterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unchecked")
    private List<Device> loadDevicesInRoom(String roomId, String deviceTypeSql) {
        // Queries one room's devices in the family, newest first by create time and optionally
        // limited by the quoted type list. It then drops filtered devices and sorts the rest with
        // DeviceOrdering.
        List<Device> list = deviceManager.queryDevicesInRoom(
                familyId, roomId, deviceTypeSql, DeviceUtil2.getOrderByCreateTimeDesc(), true);
        list = excludeFilteredDevices(list);
        list = DeviceOrdering.sortDevices(list);
        return list;
    }

    /**
     * Collects the devices of each non-empty, non-excluded room id in order. It returns null, not
     * an empty list, when roomIds is null or empty.
     */
    private List<Device> loadDevicesByIds(List<String> roomIds, String deviceTypeSql) {
        List<Device> allDevices = null;
        if (roomIds != null && roomIds.size() > 0) {
            // excludeRooms removes ids from the list it is given, so the caller's list shrinks
            // too.
            roomIds = excludeRooms(roomIds);
            allDevices = new ArrayList<Device>();
            List<Device> list;
            for (String roomId : roomIds) {
                if (!StringUtil2.isEmpty(roomId)) {
                    list = loadDevicesInRoom(roomId, deviceTypeSql);
                    if (list != null && list.size() > 0) {
                        allDevices.addAll(list);
                    }
                }
            }
        }
        return allDevices;
    }

    /**
     * Removes, in place, devices of an excluded type, devices that DeviceTypeChecker reports
     * unusable, and virtual devices.
     */
    private List<Device> excludeFilteredDevices(List<Device> devices) {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if ((device != null && excludedDeviceTypes != null
                        && excludedDeviceTypes.contains(device.getDeviceType()))
                        || !DeviceTypeChecker.isDeviceUsable(device, false)
                        || DeviceUtil2.isVirtualDevice(device)) {
                    // Stepping i back after a removal keeps the next device from being skipped.
                    // For [a, b, c] with b removed at i=1, i returns to 0 and the loop then checks
                    // c at index 1.
                    devices.remove(device);
                    i--;
                }
            }
        }
        return devices;
    }

    /**
     * 排除被过滤的房间
     */
    private List<String> excludeRooms(List<String> roomIds) {
        // Removes the ids listed in excludedRoomIds from roomIds in place, using the same
        // step-back so no id is skipped, and returns the same list.
        if (roomIds != null && roomIds.size() > 0) {
            for (int i = 0; i < roomIds.size(); i++) {
                String roomId = roomIds.get(i);
                if (excludedRoomIds != null && !StringUtil2.isEmpty(roomId)
                        && excludedRoomIds.contains(roomId)) {
                    roomIds.remove(roomId);
                    i--;
                }
            }
        }
        return roomIds;
    }

    /**
     * 根据设备类型组装sql
     * 如传入的deviceTypes为"7","9","10"。 那么组装后的sql如下：
     * <PRE>
     * '7','9','10'
     * </PRE>
     * <p>
     * 如果其中有需要被过滤的设备类型，如9，那么组装后的sql如下：
     * <PRE>
     * '7','10'
     * </PRE>
     * <p>
     * 注：如果传入的值只有一个，deviceTypes为"7"。那么组装后的sql如下:
     * <PRE>
     * '7'
     * </PRE>
     *
     * @param deviceTypes 如：“7，9，10”
     * @return 组装后的sql，传入为空时返回null
     */
    public String buildDeviceTypeSql(String deviceTypes) {
        // Turns a comma-separated type string into a quoted, comma-separated list for an SQL IN
        // clause, dropping excluded types.
        if (!StringUtil2.isEmpty(deviceTypes)) {
            // Parts are not trimmed, so "7, 9" gives the part " 9", which fails to parse.
            String[] assemblySceneDevices = deviceTypes.split(",");
            int length = assemblySceneDevices.length;
            AppLogger.getCommLogger().debug("deviceTyps:" + deviceTypes + ",size:" + length);
            if (length > 0) {
                StringBuffer appsDevices = new StringBuffer();
                for (int i = 0; i < length; i++) {
                    String deviceTypeText = assemblySceneDevices[i];
                    int deviceType;
                    try {
                        deviceType = Integer.parseInt(deviceTypeText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                        // An unparsable part is treated as type 0 for the exclusion check only.
                        // Its original text is still quoted into the result unless 0 is excluded.
                        deviceType = 0;
                    }
                    if (excludedDeviceTypes == null || !excludedDeviceTypes.contains(deviceType)) {//过滤掉不显示的设备类型
                        //每个类型之间用逗号隔开，最后一个后面不加逗号
                        if (appsDevices.length() > 0) {
                            appsDevices.append(",");
                        }
                        //转义单引号，避免拼出错误的sql
                        appsDevices.append("'" + deviceTypeText.replace("'", "''") + "'");
                    }
                }
                // If every part is excluded, the result is an empty string rather than null; null
                // comes only from empty input.
                return appsDevices.toString();
            }
        }
        return null;
    }

    /**
     * 按当前筛选条件刷新设备列表
     *
     * @param refreshRoomList 是否需要刷新房间列表
     */
    private void refreshDevices(boolean refreshRoomList) {
        // Rebuilds the device list from the current floor, room and product choices and shows
        // either the count or the empty text.
        String deviceTypes = null;
        if (selectedProductModel != null) {
            deviceTypes = buildDeviceTypeSql(selectedProductModel.getDeviceType());
            AppLogger.getCommLogger().debug("deviceTypeSql:" + deviceTypes);
        }
        // 根据房间获取相应的设备
        List<Device> devices = null;

        // Precedence works as follows. A floor with a room loads that room, and a floor alone
        // loads all its rooms. A room alone loads that room, and a product alone loads every
        // family room. With none chosen, the list becomes null and the empty text shows.
        if (selectedFloor != null) {
            if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = loadDevicesInRoom(selectedRoom.getRoomId(), deviceTypes);
            } else {
                List<String> roomIds = RoomDao.getInstance().getRoomIdsByFloorId(selectedFloor.getFloorId());
                devices = loadDevicesByIds(roomIds, deviceTypes);
            }
        } else if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
            devices = loadDevicesInRoom(selectedRoom.getRoomId(), deviceTypes);
        } else if (selectedProductModel != null) {
            List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamilyId(familyId);
            devices = loadDevicesByIds(roomIds, deviceTypes);
        }
        // visibleDevices must follow the shown list, because toggleDevice redraws from it.
        visibleDevices = devices;

        if (devices != null && devices.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(devices.size())));
            // checkedDevices is passed unchanged, so ticks made under an earlier filter still
            // show.
            deviceAdapter.refreshData(true, devices, checkedDevices, null, "allRoom", deviceGroups);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }
        // The room menu is rebuilt only after a floor change, since only the floor decides which
        // rooms it lists.
        if (refreshRoomList) {
            loadRooms();
        }

    }

    public void loadRooms() {
        // Loads the rooms RoomManager shows for the selected floor, which may be null, and then
        // drops excluded rooms in place.
        rooms = RoomManager.getInstance().getDisplayRooms(selectedFloor, familyId);
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                Room room = rooms.get(i);
                if (room != null && !StringUtil2.isEmpty(room.getRoomId())
                        && excludedRoomIds != null && excludedRoomIds.contains(room.getRoomId())) {
                    // Same step-back as in excludeRooms, so the room after a removed one is still
                    // checked.
                    rooms.remove(room);
                    i--;
                }
            }
        }
        // The adapter is created once; later calls hand it the new room list and redraw.
        if (roomAdapter == null) {
            roomAdapter = new FilterItemAdapter<Room>(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            roomAdapter.setItems(rooms);
        }
    }


    @Override
    public void onDeviceClick(View view, Device device) {
        // Main devices and sub-devices differ only in which checkbox id toggleDevice flips.
        AppLogger.getDevLoggerJ().info("点击主设备:" + device.getDeviceName());
        toggleDevice(view, device, R.id.cbDevice);

    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        AppLogger.getDevLoggerJ().info("点击子设备：" + device.getDeviceName());
        toggleDevice(view, device, R.id.cbSubDevice);
    }

    /**
     * Flips the tapped row's checkbox and keeps checkedDevices and deviceAuthorized in step. A
     * ticked device is removed by id and marked false, and an unticked one is added and marked
     * true.
     */
    private void toggleDevice(View view, Device device, int checkBoxId) {
        CheckBox checkBox = (CheckBox) view.findViewById(checkBoxId);
        checkBox.performClick();
        // 查找当前设备是否已被选中
        int checkedSize = checkedDevices.size();
        String deviceId = device.getDeviceId();
        int removePosition = -1;
        // The linear search matches by id, so a Device object from a different load still unticks
        // the right entry.
        for (int position = 0; position < checkedSize; position++) {
            Device srcDevice = checkedDevices.get(position);
            if (deviceId.equals(srcDevice.getDeviceId())) {
                removePosition = position;
                break;
            }
        }
        if (removePosition >= 0) {
            checkedDevices.remove(removePosition);
            deviceAuthorized.put(device.getDeviceId(), false);
        } else {
            deviceAuthorized.put(device.getDeviceId(), true);
            checkedDevices.add(device);
        }
        // Redraws from visibleDevices so the current filter is kept.
        deviceAdapter.refreshData(false, visibleDevices, checkedDevices, null, "allRoom", deviceGroups);
    }


    /**
     * 保存权限
     */
    public void saveAuthority() {
        // Creates the request once and reuses it. Its handler closes the progress dialog and, only
        // on a success event, closes the page and shows a success toast.
        if (authorityModel == null) {
            authorityModel = new ModifyAuthorityDeviceRequest() {
                @Override
                public void handleResult(BaseEvent event) {
                    DeviceAuthoritySettingActivity.this.dismissDialog();
                    if (event != null) {
                        ModifyAuthroityDeviceEvent modifyAuthroityDeviceEvent = (ModifyAuthroityDeviceEvent) event;
                        if (modifyAuthroityDeviceEvent.isSuccess()) {
                            DeviceAuthoritySettingActivity.this.finish();
                            ToastUtil2.showToast(R.string.operation_success);
                        }
                    }
                }
            };
        }
        // The progress dialog stays up until handleResult runs; without a success event the page
        // stays open with the same ticks.
        showDialog();
        // Only changed devices are sent; when nothing changed, an empty list is still sent.
        authorityModel.requestModifyAuthorityDevice(userId, familyId, buildAuthorityChanges());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any authority request started by saveAuthority when the page is destroyed.
        if (authorityModel != null) {
            authorityModel.cancelRequest();
        }
    }
}
