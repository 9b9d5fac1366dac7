/*
 * Orders devices by a fixed rank per device type and turns an ordered device list into list rows
 * with separator rows between devices. sortByCategory puts devices into buckets by getCategory and
 * joins the buckets in ascending rank; buildDeviceItems then adds a row for each device and picks
 * each separator with isSameCategory, which compares getTypeGroup values. buildDeviceItemsByRoom
 * picks separators by room id instead. getCategory decides order and getTypeGroup decides which
 * neighbours count as alike, and the two mappings are independent of each other. All methods are
 * static and keep no state.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSortUtil {

    /**
     * 按照分类排序
     */
    public static List<Device> sortByCategory(List<Device> devices){
        // Buckets are keyed by rank, and the fixed loop below decides the order, not the map.
        // Input order is kept inside a bucket, so the sort is stable: types [2, 0, 2] give ranks
        // [6, 1, 6] and come out as [type 0, first type 2, second type 2].
        Map<Integer, List<Device>> deviceCategoryMap = new HashMap<>();
        List<Device> sortedDevices = new ArrayList<>();
        for (Device device : devices) {
            int category = getCategory(device);
            List<Device> deviceList = deviceCategoryMap.get(category);
            // The first device of a rank creates its list; the put below then stores the same list
            // again on later devices.
            if (deviceList == null) {
                deviceList = new ArrayList<>();
            }
            deviceList.add(device);
            deviceCategoryMap.put(category, deviceList);
        }
        // Only ranks 0 to 16 are read, which covers every value getCategory returns; a rank
        // outside this range would leave its devices out of the result.
        for (int i = 0; i <= 16; i++) {//按分类值从小到大排列
            if (deviceCategoryMap.containsKey(i)) {
                List<Device> devicesOfOneCategory = deviceCategoryMap.get(i);
                if (CollectionUtil.isNotEmpty(devicesOfOneCategory)) {
                    sortedDevices.addAll(devicesOfOneCategory);
                }
            }
        }
        return sortedDevices;
    }

    /**
     * 排序设备
     */
    public static List<Device> sortDevices(List<Device> devices){
        // Callers sort through this method, so changing the policy here changes every list built
        // from its result.
        return sortByCategory(devices);
    }

    /**
     * 生成DeviceItem列表,同类设备之间用分割线,不同类之间用分隔栏
     */
    public static List<DeviceItem> buildDeviceItems(List<Device> devices, Map<String, RoomItem> roomItemMap,RoomItem noRoomItem){
        // For n devices the result has 2n-1 rows: each device row is followed by one separator
        // except the last. An empty input gives an empty list.
        List<DeviceItem> deviceItems = new ArrayList<>();
        int deviceSize = devices.size();
        for (int i = 0; i < deviceSize; i++) {
            Device device = devices.get(i);
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            // A device whose room id is not in the map falls back to noRoomItem; if that is null
            // too, the row carries no room or floor data.
            if (roomItemMap.containsKey(roomId)) {//设备有房间，如果房间是在其中的
                roomItem = roomItemMap.get(roomId);
            } else if (noRoomItem != null) {
                roomItem = noRoomItem;//设备不在房间
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                // noRoomItem or any RoomItem without a Room gives a row with floor data but no
                // room name.
                if(room!=null){
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }
            deviceItem.setItemType(0);//设备
            deviceItems.add(deviceItem);
            if (i < deviceSize -1) {
                Device nextDevice = devices.get(i+1);
                // A null next device adds no separator here, unlike buildDeviceItemsByRoom, which
                // adds a bar in that case.
                if (nextDevice != null) {
                    // The separator uses the type group, not the sort rank. Types 2 and 29 have
                    // ranks 6 and 5 but both fall in group 1, so a line (type 1) goes between
                    // them. Types 0 and 19 both fall in group 0 and also get a line.
                    boolean sameDeviceType = DeviceSortUtil.isSameCategory(device.getDeviceType(), nextDevice.getDeviceType());
                    if (sameDeviceType) {//同类设备
                        DeviceItem divideItem = new DeviceItem();
                        divideItem.setItemType(1);//分割线
                        deviceItems.add(divideItem);
                    } else {
                        DeviceItem divideItem = new DeviceItem();
                        divideItem.setItemType(2);//分隔栏
                        deviceItems.add(divideItem);
                    }
                }
            }
        }
        return deviceItems;
    }

    /**
     * 生成DeviceItem列表,同一房间设备之间用分割线,否则用分隔栏
     */
    public static List<DeviceItem> buildDeviceItemsByRoom(List<Device> devices, Map<String, RoomItem> roomItemMap,RoomItem noRoomItem){
        List<DeviceItem> deviceItems = new ArrayList<>();
        int deviceSize = devices.size();
        for (int i = 0; i < deviceSize; i++) {
            Device device = devices.get(i);
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomItemMap.containsKey(roomId)) {//设备有房间，如果房间是在其中的
                roomItem = roomItemMap.get(roomId);
            } else if (noRoomItem != null) {
                roomItem = noRoomItem;//设备不在房间
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if(room!=null){
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }
            deviceItem.setItemType(0);//设备
            deviceItems.add(deviceItem);
            if (i < deviceSize -1) {
                Device nextDevice = devices.get(i+1);
                // Only neighbours are compared, so the list must already be grouped by room for
                // bars to mark room edges. Rooms [A, A, B] give device, line, device, bar, device.
                // A null next device gives a bar.
                if (nextDevice != null && StringUtil2.isEqual(device.getRoomId(), nextDevice.getRoomId())) {//同一房间
                    DeviceItem divideItem = new DeviceItem();
                    divideItem.setItemType(1);//分割线
                    deviceItems.add(divideItem);
                } else {
                    DeviceItem divideItem = new DeviceItem();
                    divideItem.setItemType(2);//分隔栏
                    deviceItems.add(divideItem);
                }
            }
        }
        return deviceItems;
    }


    /**
     * 判断两个设备是否为同一类.
     *
     * @return true表示同一类.
     * @see #getTypeGroup(int)
     */
    public static boolean isSameCategory(int deviceType1, int deviceType2) {
        // Every type not listed in getTypeGroup shares group 0, so for example types 0, 19 and 38
        // count as the same class.
        int category1 = getTypeGroup(deviceType1);
        int category2 = getTypeGroup(deviceType2);
        return category1 == category2;
    }

    /**
     * 设备排序用的分类值(0~16),值越小越靠前
     */
    public static int getCategory(Device device) {
        // Unlisted types keep rank 0 and sort first. For some types the rank also depends on
        // DeviceTypeChecker checks on the whole device, not on the type alone.
        int deviceType = device.getDeviceType();
        int category = 0;
        switch (deviceType) {
            case 0:
                category = 1;
                break;
            case 2:
                category = 6;
                break;
            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
                category = DeviceTypeChecker.isModel32bedeNotType67(device) ? 9 : 8;
                break;
            case 4:
            case 34:
            case 35:
            case 109:
            case 110:
            case 111:
                category = DeviceTypeChecker.isModel32bedeNotType67(device) ? 9 : 7;
                break;
            case 5:
                // Type 5 gets rank 10 or 11 depending on the check.
                category = DeviceTypeChecker.isType67OrModel32bede(device) ? 10 : 11;
                break;
            case 9:
            case 10:
                category = 16;
                break;
            case 19:
                category = 3;
                break;
            case 29:
                category = 5;
                break;
            case 36:
                // Type 36 can get rank 13 and then shares the bucket with type 81.
                category = DeviceTypeChecker.isGroupADevice(device) ? 13 : 12;
                break;
            case 38:
                category = 2;
                break;
            case 43:
                category = 4;
                break;
            case 81:
                category = 13;
                break;
            case 108:
                category = 14;
                break;
            case 112:
                category = 15;
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * 按设备类型划分的大类,用于判断是否同类设备
     */
    public static int getTypeGroup(int deviceType) {
        // Returns 0 to 6. Types 0, 19, 38 and 81 have ranks of their own in getCategory but fall
        // to group 0 here.
        int category = 0;
        switch (deviceType) {
            case 2:
            case 29:
            case 43:
                category = 1;
                break;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 105:
            case 109:
            case 110:
            case 111:
                category = 2;
                break;
            case 5:
            case 36:
                category = 3;
                break;
            case 9:
            case 10:
                category = 6;
                break;
            case 108:
                category = 4;
                break;
            case 112:
                category = 5;
                break;
            default:
                break;
        }
        return category;
    }

}
