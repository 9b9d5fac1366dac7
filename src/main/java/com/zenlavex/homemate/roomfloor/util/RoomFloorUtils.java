/*
 * Static helpers for rooms and floors. They look up a family's default room and floor, build
 * display names such as a floor name plus room name or a Chinese-numeral floor label, count the
 * devices in a room, check a room against its stored copy, map room types to icons, and order
 * devices by floor and then by room. Lookups go through the RoomDao, FloorDao and DeviceDao
 * singletons. sortDevicesByRoom orders floors and rooms with FloorSequenceComparator and
 * RoomSequenceComparator. No state is kept between calls.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.widget.tip.RoomItemTip;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceOrdering;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomFloorUtils {

    /**
     * 是不是添加房间
     *
     * @param roomId
     * @return true 添加房间的UI items
     */
    public static boolean isAddRoom(String roomId) {
        // An empty or null id is never the add-room entry. Any other id matches only the exact
        // sentinel that createAddRoomItem assigns, so both places must keep the same literal.
        if (StringUtil2.isEmpty(roomId)) {
            return false;
        }
        return "is_add_room".equals(roomId);
    }

    /**
     * 通过家庭id 查询默认房间
     *
     * @param familyId
     */
    public static Room findRoom(String familyId) {
        // Returns whatever the DAO finds as the family's default room, which may be null;
        // findRoomId and getFloorAndRoomName check for that.
        return RoomDao.getInstance().getDefaultRoom(familyId);
    }

    /**
     * 通过家庭id 查询默认楼层
     *
     * @param familyId
     */
    public static Floor findFloor(String familyId) {
        // May return null, in which case getFloorAndRoomName logs an error and omits the floor
        // prefix.
        return FloorDao.getInstance().getDefaultFloor(familyId);
    }

    /**
     * 通过家庭id 查询出默认房间的id
     *
     * @param familyId
     */
    public static String findRoomId(String familyId) {
        Room room = findRoom(familyId);
        // Null when the family has no default room stored.
        return room != null ? room.getRoomId() : null;
    }

    /**
     * 添加房间的ui
     *
     * @return is_add_room
     */
    public static RoomItemTip createAddRoomItem() {
        RoomItemTip item = new RoomItemTip();
        // The sentinel id lets isAddRoom tell this placeholder apart from real rooms, and the
        // placeholder shows no delete icon.
        item.setId("is_add_room");
        item.setRoomItemName(ViHomeApplication.getContext().getString(R.string.floor_add_room));
        item.setShouldHideDeleteIcon(true);
        return item;
    }

    /**
     * 判断 floor list 是不是包含了 floorId
     *
     * @param floors
     * @param floorId
     */
    public static boolean containsFloor(List<Floor> floors, String floorId) {

        // A null or empty list gives false. Null entries and floors with an empty id are skipped,
        // and a null floorId never matches because equals is called on the stored id.
        if (floors != null && !floors.isEmpty()) {
            for (Floor floor : floors) {
                if (floor != null) {
                    String current = floor.getFloorId();
                    if (!StringUtil2.isEmpty(current)) {
                        if (current.equals(floorId)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获取 xx楼
     *
     * @param index
     */
    public static String getFloorName(int index) {
        // The number is turned into Chinese digit names and then placed into the floor name
        // pattern resource.
        String result = toChineseNumber(index);
        return String.format(FeedbackAPI.mContext.getString(R.string.floor_floor_name_pattern), result);

    }

    /**
     * 把数字转换为中文数字
     *
     * @param num
     */

    public static String toChineseNumber(int num) {
        Context ctx = ViHomeProApp.getAppCtx();
        // digitNames[d] holds the localized name of digit d, read from string resources on each
        // call.
        String[] digitNames = new String[]{
                ctx.getResources().getString(R.string.zero), ctx.getResources().getString(R.string.one),
                ctx.getResources().getString(R.string.two), ctx.getResources().getString(R.string.three),
                ctx.getResources().getString(R.string.four), ctx.getResources().getString(R.string.five),
                ctx.getResources().getString(R.string.six), ctx.getResources().getString(R.string.seven),
                ctx.getResources().getString(R.string.eight), ctx.getResources().getString(R.string.nine)
        };
        // Units for digit positions 1 to 5, so num must be between 0 and 999999; a seventh digit
        // would index past this array, and a negative num would index digitNames with a negative digit.
        String[] unit = {"十", "百", "千", "万", "十万"};
        // One slot per decimal digit, filled from the least significant digit (index 0) upward.
        // Slot i gets unit[i - 1] after its digit name when that digit is nonzero.
        int getWei = String.valueOf(num).length();
        String[] mulitWei = new String[getWei];
        for (int i = 0; i < mulitWei.length; i++) {
            int tempNum = num % 10;
            num = num / 10;
            mulitWei[i] = "";
            mulitWei[i] += digitNames[tempNum];
            if (tempNum != 0 && i > 0) {
                // The digit name is dropped only for a leading 1 in the tens or hundred-thousands
                // place. A leading 1 in the hundreds place, as in 105, keeps its digit name before
                // 百.
                if (tempNum == 1 && i == mulitWei.length - 1 && (i == 1 || i == 5)) {
                    // 最高位为一时只写单位，如“十”而不是“一十”
                    mulitWei[i] = "" + unit[i - 1];
                } else {
                    mulitWei[i] += unit[i - 1];
                }
            }
        }
        StringBuilder chinese = new StringBuilder();
        // A run of zero slots collapses into one zero name, written only before the next nonzero
        // slot, so trailing zeros vanish. Example: 105 gives the name for one plus 百, a single
        // zero, then the name for five; 10 gives just 十; 0 gives an empty string because its only
        // slot is zero.
        boolean insertZero = false;
        for (int i = mulitWei.length - 1; i >= 0; i--) {
            if (mulitWei[i].equals(ctx.getResources().getString(R.string.zero))) {
                insertZero = true;
                continue;
            }
            if (insertZero) {
                chinese.append(ctx.getResources().getString(R.string.zero));
                insertZero = false;
            }
            chinese.append(mulitWei[i]);
        }
        return chinese.toString();
    }

    /**
     * 查询设备数量
     *
     * @param familyId
     * @param roomId
     */
    public static int queryDeviceCount(String familyId, String roomId) {
        String floorRoomIds = "";
        // For the default room the count covers the ids from RoomUtil.getDefaultRoomIds. Any other
        // id is wrapped in single quotes with embedded quotes doubled, so DeviceDao gets one
        // quoted literal; a null roomId becomes the text null.
        if (RoomUtil.isDefaultRoom(roomId, familyId)) {
            floorRoomIds = RoomUtil.getDefaultRoomIds(familyId);
        } else {
            floorRoomIds = "'" + String.valueOf(roomId).replace("'", "''") + "'";
        }
        return DeviceDao.getInstance().countDevicesInRooms(familyId, floorRoomIds);
    }


    /**
     * 若房间是家庭的默认房间则取其名称，否则取传入的默认名称
     *
     * @param familyId
     * @param roomId
     * @param defaultName
     */
    public static String getRoomNameOrDefault(String familyId, String roomId,
                                              String defaultName) {
        // The default room's name replaces defaultName only when roomId equals that room's id. An
        // empty roomId, or a family with no default room, leaves defaultName unchanged.
        Room room = RoomDao.getInstance().getDefaultRoom(familyId);
        if (!StringUtil2.isEmpty(roomId) && room != null
                && roomId.equals(room.getRoomId())) {
            defaultName = room.getRoomName();
        }
        return defaultName;
    }

    /**
     * 根据设备的roomId获取楼层名称和房间名称
     *
     * @return 1.如果只有一个楼层返回roomName<br/>
     * 取得楼层名称+房间名称
     * 如：楼层名称+" "+房间名称（一楼 客厅）
     */
    public static String getFloorAndRoomName(String roomId, String familyId) {
        Context mContext = ViHomeApplication.getAppContext();
        // The floor_default_room string is the fallback wherever a name cannot be found.
        String defaultName = mContext.getResources().getString(R.string.floor_default_room);
        String roomName = defaultName;
        // For the family default room the floor prefix comes from the default floor. It is added
        // only when the family has more than one floor and that floor exists; otherwise the bare
        // room name is returned.
        if (RoomUtil.isDefaultRoom(roomId, familyId)) {
            //取家庭的默认房间和默认楼层
            Room defaultRoom = findRoom(familyId);
            Floor defaultFloor = findFloor(familyId);
            if (defaultRoom != null) {
                roomName = defaultRoom.getRoomName();
            } else {
                AppLogger.getLogger().error("getFloorNameAndRoomName() defaultRoom is null ~");
            }
            if (defaultFloor == null) {
                AppLogger.getLogger().error("getFloorNameAndRoomName()  defaultFloor is null ~");
            }
            //取得楼层列表
            List<Floor> floors = FloorDao.getInstance().listByFamilyOrFloorId(familyId);
            // 1.如果只有一个楼层返回roomName 2.有多个楼层且有楼层名称返回格式：楼层名称+" "+房间名称（一楼 客厅）
            if (floors != null && floors.size() > 1 && defaultFloor != null) {
                roomName = defaultFloor.getFloorName() + " " + roomName;
            } else {
                AppLogger.getLogger().error("getFloorNameAndRoomName()  room init is error ~");
            }
        } else {
            // values must hold exactly the floor name and then the room name. Any other shape, or
            // a null result, falls through to defaultName.
            String[] values = RoomDao.getInstance().getFloorAndRoomNames(roomId, familyId);
            if (values != null && values.length == 2) {
                String floorName = values[0];
                roomName = getRoomNameOrDefault(familyId, roomId, values[1]);
                AppLogger.getLogger().debug("getFloorNameAndRoomName()->floorName:" + floorName + ",roomName:" + roomName);
                List<Floor> floors = FloorDao.getInstance().listByFamilyOrFloorId(familyId);
                // With several floors the result is the floor plus the room name, the floor plus
                // the default name if the room name is empty, or the room name alone if the floor
                // name is empty.
                if (floors != null && floors.size() > 1) {
                    // 1.如果只有一个楼层返回roomName 2.有多个楼层且有楼层名称返回格式：楼层名称+" "+房间名称（一楼 客厅）
                    if (!StringUtil2.isEmpty(floorName)) {
                        if (!StringUtil2.isEmpty(roomName)) {
                            return floorName + " " + roomName;
                        }
                        return floorName + " " + defaultName;
                    } else if (!StringUtil2.isEmpty(roomName)) {
                        return roomName;
                    }
                } else if (!StringUtil2.isEmpty(roomName)) {
                    return roomName;
                }
            }
            // Reached only when no branch returned, for example when both names are empty with
            // several floors, or the room name is empty with one floor.
            roomName = defaultName;
        }
        return roomName;
    }

    public static boolean isRoomChanged(Room room) {
        // True only if the stored copy under the same room id differs in name, floor id or room
        // type. A null room, or one not yet stored, counts as unchanged. The stored name and floor
        // id must be non-null, since equals is called on them.
        boolean changed = false;
        if (room != null) {
            Room tempRoom = RoomDao.getInstance().getRoom(room.getRoomId());
            if (tempRoom != null) {
                if (!tempRoom.getRoomName().equals(room.getRoomName())
                        || !tempRoom.getFloorId().equals(room.getFloorId())
                        || tempRoom.getRoomType() != room.getRoomType()) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    public static boolean isRoomImgChanged(Room room) {
        // Like isRoomChanged, but compares name and image URL instead of floor and type. A stored
        // null URL against a set URL counts as a change in either direction; two nulls count as no
        // change.
        boolean changed = false;
        if (room != null) {
            Room tempRoom = RoomDao.getInstance().getRoom(room.getRoomId());
            if (tempRoom != null) {
                if (!tempRoom.getRoomName().equals(room.getRoomName())
                        || tempRoom.getImgUrl() != null && !tempRoom.getImgUrl().equals(room.getImgUrl())
                        || tempRoom.getImgUrl() == null && room.getImgUrl() != null) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    public static int getRoomIconRes(int roomType, boolean isSelect) {
        // Types 0 to 15 each map to a checked or normal drawable, chosen by isSelect. Any other
        // type returns 0, which names no drawable, so callers must handle it.
        int iconRes = 0;
        switch (roomType) {
            case 0:
                iconRes = isSelect ? R.drawable.icon_living_room_checked
                        : R.drawable.icon_living_room_normal;
                break;
            case 1:
                iconRes = isSelect ? R.drawable.icon_the_master_bedroom_checked
                        : R.drawable.icon_the_master_bedroom_normal;
                break;
            case 2:
                iconRes = isSelect ? R.drawable.icon_bedroom_checked
                        : R.drawable.icon_bedroom_normal;
                break;
            case 3:
                iconRes = isSelect ? R.drawable.icon_dining_checked
                        : R.drawable.icon_dining_normal;
                break;
            case 4:
                iconRes = isSelect ? R.drawable.icon_kitchen_checked
                        : R.drawable.icon_kitchen_normal;
                break;
            case 5:
                iconRes = isSelect ? R.drawable.icon_toilet_checked
                        : R.drawable.icon_toilet_normal;
                break;
            case 6:
                iconRes = isSelect ? R.drawable.icon_reading_room_checked
                        : R.drawable.icon_reading_room_normal;
                break;
            case 7:
                iconRes = isSelect ? R.drawable.icon_children_checked
                        : R.drawable.icon_children_normal;
                break;
            case 8:
                iconRes = isSelect ? R.drawable.icon_balcony_checked
                        : R.drawable.icon_balcony_normal;
                break;
            case 9:
                iconRes = isSelect ? R.drawable.icon_corridor_checked
                        : R.drawable.icon_corridor_normal;
                break;
            case 10:
                iconRes = isSelect ? R.drawable.icon_garden_checked
                        : R.drawable.icon_garden_normal;
                break;
            case 11:
                iconRes = isSelect ? R.drawable.icon_cloakroom_checked
                        : R.drawable.icon_cloakroom_normal;
                break;
            case 12:
                iconRes = isSelect ? R.drawable.icon_washing_room_checked
                        : R.drawable.icon_washing_room_normal;
                break;
            case 13:
                iconRes = isSelect ? R.drawable.icon_garage_checked
                        : R.drawable.icon_garage_normal;
                break;
            case 14:
                iconRes = isSelect ? R.drawable.icon_other_checked
                        : R.drawable.icon_other_normal;
                break;
            case 15:
                iconRes = isSelect ? R.drawable.icon_all_room_checked
                        : R.drawable.icon_all_room_normal;
                break;
            default:
                break;
        }
        return iconRes;
    }

    /**
     * 按楼层等对设备进行排序
     *
     * @param devices
     */
    public static List<Device> sortDevicesByRoom(List<Device> devices) {
        // Works in three passes. First it groups devices by room while collecting each floor and
        // room once, in first-seen order. Then it sorts the floors by sequence and each floor's
        // rooms likewise, and finally it appends each room's devices in DeviceOrdering order.
        // Example: floor A (sequence 2) holding room R1 and floor B (sequence 1) holding room R2
        // put R2's devices before R1's.
        List<Device> devicesList = new ArrayList<Device>();
        RoomDao roomDao = RoomDao.getInstance();
        FloorDao floorDao = FloorDao.getInstance();
        List<Room> sortList = new ArrayList<>();
        List<String> floorIds = new ArrayList<>();
        List<Floor> floorList = new ArrayList<>();
        List<String> roomIds = new ArrayList<>();
        List<Device> noRoomDevices = new ArrayList<>();
        Map<String, List<Device>> deviceMap = new HashMap<>();
        Map<String, List<Room>> floorRoomMap = new HashMap<>();
        for (Device device : devices) {
            String roomId = device.getRoomId();
            // The current family is used for every device, not a family taken from the device.
            String familyId = FamilyManager.getCurrentFamilyId();
            if (RoomUtil.isDefaultRoom(roomId, familyId)) {
                // Devices on the default room are regrouped under the family's stored default room
                // id, so they share one group with that room.
                roomId = findRoomId(familyId);
            }
            Room room = roomDao.getRoom(roomId);
            if (room != null) {
                List<Device> list = deviceMap.get(roomId);
                if (list == null) {
                    list = new ArrayList<Device>();
                    deviceMap.put(roomId, list);
                }
                list.add(device);

                // A device whose room exists but whose floor does not is already in deviceMap. Its
                // room never enters floorRoomMap, so the device reaches the output only once,
                // through noRoomDevices.
                Floor floor = floorDao.getFloor(room.getFloorId());
                if (floor != null) {
                    String floorId = floor.getFloorId();
                    // floorIds and roomIds stop the same floor or room from being added twice, so
                    // each appears once in the sorted lists.
                    if (!floorIds.contains(floorId)) {
                        floorIds.add(floorId);
                        floorList.add(floor);
                    }
                    if (!roomIds.contains(roomId)) {
                        roomIds.add(roomId);
                        List<Room> roomList = floorRoomMap.get(floorId);
                        if (roomList == null) {
                            roomList = new ArrayList<>();
                            floorRoomMap.put(floorId, roomList);
                        }
                        roomList.add(room);
                    }
                } else {
                    noRoomDevices.add(device);
                }
            } else {
                noRoomDevices.add(device);
            }
        }

        // Devices whose room or its floor is not in storage go first.
        if (!noRoomDevices.isEmpty()) {
            devicesList.addAll(DeviceOrdering.sortDevices(noRoomDevices));
        }

        Collections.sort(floorList, new FloorSequenceComparator());
        List<Room> list = null;
        for (Floor floor : floorList) {
            String id = floor.getFloorId();
            list = floorRoomMap.get(id);
            if (!CollectionUtil.isEmpty((Collection) list)) {
                Collections.sort(list, new RoomSequenceComparator());
                sortList.addAll(list);
            }
        }

        List<Device> roomList = null;
        for (Room room : sortList) {
            String id = room.getRoomId();
            roomList = deviceMap.get(id);
            if (!CollectionUtil.isEmpty((Collection) roomList)) {
                devicesList.addAll(DeviceOrdering.sortDevices(roomList));
            }
        }
        return devicesList;
    }

    /**
     * 获取楼层名和房间名的map（包括楼层名的）
     *
     * @param devices
     */
    public static Map<String, String> getFloorRoomNames(List<Device> devices) {
        // Keys are the devices' raw room ids, so getFloorAndRoomName runs once per distinct id
        // using the current family. A null or empty list gives an empty map.
        Map<String, String> roomNames = new HashMap<String, String>();
        if (devices != null && !devices.isEmpty()) {
            for (Device device : devices) {
                if (!roomNames.containsKey(device.getRoomId())) {
                    String roomName = getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    roomNames.put(device.getRoomId(), roomName);
                }
            }
        }
        return roomNames;
    }
}
