/*
 * Loads and holds the devices that can be chosen for the given device, grouped by classification,
 * together with the set of selected devices. loadItems must run before getItems or isEmpty return
 * anything useful. It queries the current family's unauthorized candidates, groups them by room
 * with the device's own room first, sorts within each room, then splits them by DeviceSortUtil
 * category into room-grouped DeviceItem lists, with all devices stored under key -1. It also loads
 * the devices already authorized for the device's uid, which hasNoDeviceOfType and isEmpty check.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.device.mixpad.DeviceSortUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.RoomUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按照设备的分类,返回选择的设备
 *
 */
public class MixpadDeviceSelector {

    /**
     * 分类数据的数据.
     */
    private Map<Integer, List<DeviceItem>> classifiedItems = new HashMap<>();

    /**
     * 选中的设备
     */
    private Map<String, Device> selectedDevices = new HashMap<>();

    /**
     * 谁的灵动键
     */
    private Device device;

    /**
     * Devices already authorized for the device's uid, sorted by category. Replaced on each
     * loadItems call.
     */
    private List<Device> uidDevices = new ArrayList<>();

    private Context context;

    public MixpadDeviceSelector(Context context, Device device) {
        this.context = context;
        this.device = device;
        classifiedItems.clear();
        selectedDevices.clear();
    }

    /**
     * Runs database queries and is called from a pool thread by SelectDevicePresenter. Each
     * classification key is overwritten with the newly built list.
     */
    public void loadItems() {
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> allDevices = DeviceDao.getInstance().queryUnauthorizedDevices(familyId, device);
        Map<String, RoomItem> roomItemsMap = RoomDao.getInstance().getRoomItemMap(familyId);
        //找到一个默认的Room
        RoomItem defaultRoomItem = null;
        // Stops at the first room that RoomUtil.isDefaultRoom accepts. It stays null if no room
        // qualifies.
        Iterator<Map.Entry<String, RoomItem>> it = roomItemsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RoomItem> e = it.next();
            RoomItem roomItem = e.getValue();
            Room room = roomItem.getRoom();
            if (room != null && RoomUtil.isDefaultRoom(room, familyId)) {
                defaultRoomItem = roomItem;
                break;
            }
        }

        //按房间分类的房间Ids.
        List<String> sortedRoomIds = new ArrayList<>();
        // Seeded with the device's own room so its devices lead every list. Other rooms follow in
        // the order their first device appears.
        sortedRoomIds.add(device.getRoomId());
        Map<String, List<Device>> roomIdToDevices = new HashMap<>();

        for (Device tempDevice : allDevices) {
            //查找设备所在的房间
            RoomItem roomItem = null;
            String roomId = tempDevice.getRoomId();
            // A device whose room id is unknown goes to the default room. If there is no default
            // room, the device is logged and dropped, so it appears in no classification.
            if (roomItemsMap.containsKey(roomId)) {
                roomItem = roomItemsMap.get(roomId);
            } else if (defaultRoomItem != null) {
                //没有找到对应的房间的设备,归到默认组
                AppLogger.getCommLogger().d("Could not found room by " + roomId + ",set to default room." + tempDevice);
                roomItem = defaultRoomItem;
            }

            if (roomItem != null) {
                // For a device moved to the default room this id differs from the device's
                // original room id.
                String _roomId = roomItem.getRoom().getRoomId();
                if (!sortedRoomIds.contains(_roomId)) {
                    sortedRoomIds.add(_roomId);
                }

                List<Device> devices = roomIdToDevices.get(_roomId);
                if (devices == null) {
                    devices = new ArrayList<>();
                }
                //按房间分好类后,统一该Device的roomId
                tempDevice.setRoomId(_roomId);
                devices.add(tempDevice);
                roomIdToDevices.put(_roomId, devices);
            } else {
                AppLogger.getCommLogger().e("roomItem is null." + tempDevice);
            }
        }
        // allDevices is refilled in room order. For example, own room R1 with devices A in R2, B
        // in R1 and C in an unknown room (default R3) gives rooms [R1, R2, R3] and the order B, A,
        // C.
        allDevices.clear();
        List<Device> roomSortedDevices = new ArrayList<>();
        for (String roomId : sortedRoomIds) {//房间的顺序
            List<Device> devices = roomIdToDevices.get(roomId);// 同一个房间的设备
            if (CollectionUtil.isNotEmpty(devices)) {
                devices = DeviceSortUtil.sortDevices(devices);
                roomSortedDevices.addAll(devices);//正式房间排序后的设备
                allDevices.addAll(devices);
            }
        }
        //按类型分类设备
        Map<Integer, List<Device>> categorySortedDevices = new HashMap<>();
        // Iterating the room-ordered list keeps room order inside each category bucket.
        for (Device tempDevice : allDevices) {
            int category = DeviceSortUtil.getCategory(tempDevice);
            List<Device> sortedDevices = categorySortedDevices.get(category);
            if (sortedDevices == null) {
                sortedDevices = new ArrayList<>();
            }
            sortedDevices.add(tempDevice);
            categorySortedDevices.put(category, sortedDevices);
        }

        //给每个分类添加对应的按房间分类的DeviceItem
        Set<Map.Entry<Integer, List<Device>>> set = categorySortedDevices.entrySet();
        for (Map.Entry<Integer, List<Device>> entry : set) {
            int classification = entry.getKey();
            List<Device> devices = entry.getValue();
            List<DeviceItem> deviceItems = DeviceSortUtil.buildDeviceItemsByRoom(devices, roomItemsMap, defaultRoomItem);
            classifiedItems.put(classification, deviceItems);
        }
        //classification = -1,是所有设备
        List<DeviceItem> deviceItems = DeviceSortUtil.buildDeviceItemsByRoom(allDevices, roomItemsMap, defaultRoomItem);
        classifiedItems.put(-1, deviceItems);

        //按设备类型优先级排序
        uidDevices = DeviceSortUtil.sortByCategory(DeviceDao.getInstance().queryAuthorizedDevices(device.getUid()));
    }


    /**
     * Selection is keyed by deviceId, so two Device objects with the same id count as one. A null
     * device is logged and ignored.
     */
    public void toggleSelection(Device device) {
        if (device != null) {
            if (isSelected(device)) {
                selectedDevices.remove(device.getDeviceId());
            } else {
                selectedDevices.put(device.getDeviceId(), device);
            }
        } else {
            AppLogger.getCommLogger().e("device is null.");
        }
    }

    public boolean isSelected(Device device) {
        if (device != null) {
            return selectedDevices.containsKey(device.getDeviceId());
        }
        return false;
    }

    /**
     * Builds a new list on each call, in HashMap value order rather than room order.
     */
    public List<Device> getAllSelectedDevices() {
        Collection<Device> devices = selectedDevices.values();
        List<Device> temp = new ArrayList<>(devices);
        return temp;
    }

    /**
     * Returns null for a classification with no candidates, and for any classification before
     * loadItems has finished.
     */
    public List<DeviceItem> getItems(int classification) {
        return classifiedItems.get(classification);
    }


    /**
     * Keeps the selected devices whose DeviceSortUtil category equals the filter. For example,
     * with A in category 0 and B in category 3 selected, a filter of 0 returns [A].
     */
    public List<Device> getSelectedDevices(int categoryFilter) {
        List<Device> seletedDevices = getAllSelectedDevices();
        List<Device> validDevices = new ArrayList<>();
        for (Device device : seletedDevices) {
            int maxCount = DeviceSortUtil.getCategory(device);
            if (maxCount == categoryFilter) {
                validDevices.add(device);
            }
        }
        return validDevices;
    }

    /**
     * @return 是否没有可选设备，也没有已授权的设备
     */
    public boolean isEmpty() {
        // True only when there are no candidates under -1 and no authorized devices.
        List<DeviceItem> deviceItemList = classifiedItems.get(-1);
        return CollectionUtil.isEmpty(deviceItemList) && CollectionUtil.isEmpty(uidDevices);
    }

    /**
     * 已授权的设备中是否没有该分类的设备
     */
    public boolean hasNoDeviceOfType(int category) {
        // An empty authorized list means no category is present, so the method returns true.
        if (CollectionUtil.isNotEmpty(uidDevices)) {
            for (Device device : uidDevices) {
                if (category == DeviceSortUtil.getCategory(device)) {
                    return false;
                }
            }
        }
        return true;
    }

}
