/*
 * Keeps a family's local floor and room tables in line with its default room, and builds the room
 * lists that the screens show. refreshFloors moves the default room record's data onto the room
 * that getDefaultRoom returns, then rewrites floor flags and sequences. getFloorRooms and
 * getFloorRoomGroups call it first, so their reads see the updated tables. The list helpers share
 * two rules: shouldShowDefaultRoom decides whether the default room is dropped, and
 * putDefaultRoomFirst moves an unsorted default room to the front. The sequence savers store
 * 1-based list positions.
 */
package com.zenlavex.homemate.roomfloor.manager;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class RoomManager {
    /**
     * Eagerly created singleton; the class has no other fields, so every call works only through
     * the DAOs.
     */
    private static RoomManager instance = new RoomManager();

    public static RoomManager getInstance() {
        return instance;
    }

    private RoomManager() {
    }

    /**
     * 刷新楼层列表，返回楼层列表。首先判断默认房间在哪个楼层，默认房间在没有进行楼层分配就全部删除数据库中的楼层，默认房间分配进行楼层的分配或者现在默认房间分配到了楼层，和服务器上原来的分配不一样
     */
    public synchronized List<Floor> refreshFloors(String familyId) {
        // The method is synchronized on the singleton, so two refreshes cannot interleave the room
        // transfer and the floor rewrite. The floor id is read before transferDefaultRoom runs. It
        // stays null when no default room exists, and then updateFloorDefaults only does its
        // containsFloor cleanup.
        String oldDefaultFloorId = null;
        Room oldDefaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        if (oldDefaultRoom != null) {
            AppLogger.getDevLoggerM().debug("RoomManagerDao-OldDefaultRoom:" + oldDefaultRoom);
            oldDefaultFloorId = oldDefaultRoom.getFloorId();
            //将旧的默认房间在roomList及device表的房间id转移到新的默认房间里面去
            transferDefaultRoom(familyId, oldDefaultRoom.getRoomId());
        } else {
            AppLogger.getDevLoggerM().debug("RoomManagerDao-OldDefaultRoom is null!");
        }
        return updateFloorDefaults(familyId, oldDefaultFloorId);
    }

    /**
     * 将旧的默认空间转移到新的默认空间里面去
     */
    private void transferDefaultRoom(String familyId, String newDefaultRoomId) {
        // getDefaultRoomRecord is a separate lookup from the getDefaultRoom call in refreshFloors;
        // when it finds nothing, the method does nothing.
        Room oldDefaultRoom = RoomDao.getInstance().getDefaultRoomRecord(familyId);
        if (oldDefaultRoom != null) {
            // Sequence and image URL are copied out before deleteDefaultRoom removes that record,
            // because they are written onto newDefaultRoomId afterwards. DeviceDao.updateRoomId is
            // called with the family id and that same room id in between.
            int oldDefaultSequence = oldDefaultRoom.getSequence();
            String oldDefaultRoomImgUrl = oldDefaultRoom.getImgUrl();
            RoomDao.getInstance().deleteDefaultRoom(familyId);
            DeviceDao.getInstance().updateRoomId(familyId, newDefaultRoomId);
            RoomDao.getInstance().updateSequence(String.valueOf(oldDefaultSequence), newDefaultRoomId);
            RoomDao.getInstance().updateImgUrl(oldDefaultRoomImgUrl, newDefaultRoomId);
        }
    }

    /**
     * Returns the family's floors with isDefaultFloor and sequence rewritten; the result may be
     * null if the DAO returns null. When RoomFloorUtils.containsFloor matches the family id in the
     * list, the floor whose id equals familyId is deleted. If a default floor id is known, the
     * default room is then moved to that floor and the list is read again.
     */
    private List<Floor> updateFloorDefaults(String familyId, String defaultFloorId) {
        //刷新楼层列表
        List<Floor> listByFamilyId = FloorDao.getInstance().listByFamilyOrFloorId(familyId);
        if (RoomFloorUtils.containsFloor(listByFamilyId, familyId)) {
            //说明默认空间没有分配到楼层去
            //需要删除数据库中的楼层
            FloorDao.getInstance().deleteByFloorId(familyId);
            if (!StringUtil2.isEmpty(defaultFloorId)) {
                //将默认空间的楼层更新上去
                RoomDao.getInstance().updateDefaultRoomFloor(familyId, defaultFloorId);
                listByFamilyId = FloorDao.getInstance().listByFamilyOrFloorId(familyId);
            }
        }
        // Flags and sequences are only rewritten when a default floor id is known and the list is
        // non-empty. Example: floors [A, B, C] with defaultFloorId B get isDefaultFloor 0, 1, 0
        // and sequences 1, 2, 3. A null entry still uses its index, so the next floor keeps
        // getting i + 1.
        if (!StringUtil2.isEmpty(defaultFloorId) && (listByFamilyId != null && listByFamilyId.size() > 0)) {
            for (int i = 0; i < listByFamilyId.size(); i++) {
                Floor floor = listByFamilyId.get(i);
                if (floor != null) {
                    if (defaultFloorId.equals(floor.getFloorId())) {
                        floor.setIsDefaultFloor(1);
                    } else {
                        floor.setIsDefaultFloor(0);
                    }
                    int sequence = i + 1;
                    floor.setSequence(sequence);
                }
                FloorDao.getInstance().insertList(listByFamilyId);
            }
        }
        return listByFamilyId;
    }

    /**
     * 获取楼层所有的空间
     *
     * @param currRoomId 当前空间的roomId
     */
    public List<Room> getFloorRooms(String familyId, String currRoomId) {
        // Returns an empty list when currRoomId is empty. Otherwise it falls back in order: the
        // current room's floor, the family's default floor, then the first floor in listByFamilyId
        // order that has rooms to show.
        List<Room> data = new ArrayList<>();
        if (!StringUtil2.isEmpty(currRoomId)) {
            // The refresh runs first so the floor lookup below sees the default room already
            // assigned to its floor.
            getInstance().refreshFloors(familyId);//每次都更新数据，将默认空间的楼层更新上去
            String floorId = RoomDao.getInstance().getFloorIdByRoomId(currRoomId);
            if (StringUtil2.isEmpty(floorId)) {//没有找到楼层,则显示默认楼层的空间列表
                Floor defaultFloor = FloorDao.getInstance().getDefaultFloor(familyId);
                if (defaultFloor != null) {
                    floorId = defaultFloor.getFloorId();
                }
            }
            if (!StringUtil2.isEmpty(floorId)) {
                data = getRoomsOfFloorId(familyId, floorId);
            }
            // Also reached when no floor id was found at all. The first non-empty floor is
            // returned at once, so the default-room check below is skipped for it.
            if (data.size() == 0) {//当前楼层一个空间都没有,找到其它楼层的空间
                List<Floor> floors = FloorDao.getInstance().listByFamilyId(familyId);
                if (floors != null && floors.size() > 0) {
                    for (Floor floor : floors) {
                        if (floor != null && !StringUtil2.isEmpty(floor.getFloorId())) {
                            List<Room> floorRoom = getRoomsOfFloorId(familyId, floor.getFloorId());
                            if (floorRoom.size() > 0) {
                                data = floorRoom;
                                return putDefaultRoomFirst(data);
                            }
                        }
                    }
                }
            }
            // The default room is put first only when it lives on the floor being shown.
            // putDefaultRoomFirst builds a new list, so data is replaced rather than edited.
            Room defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
            if (defaultRoom != null && !StringUtil2.isEmpty(defaultRoom.getFloorId()) && defaultRoom.getFloorId().equals(floorId)) {
                data = putDefaultRoomFirst(data);
            }
        }
        return data;
    }

    /**
     * 获取当前家庭下的所有楼层、空间列表
     */
    public List<FloorItemModel> getFloorRoomGroups(String familyId, boolean loadFromLocal) {
        // Every floor, including empty ones, gets an item with unfold set to true; the presenter
        // later overrides unfold from its saved states. A null or empty floor list yields an empty
        // result, never null.
        List<FloorItemModel> floorItems = new ArrayList<>();
        // The refresh runs first so floor flags and sequences are rewritten before rooms are read
        // per floor.
        List<Floor> floors = getInstance().refreshFloors(familyId);
        if (floors != null && floors.size() > 0) {
            for (Floor floor : floors) {
                if (floor != null) {
                    List<Room> roomList;
                    roomList = RoomManager.getInstance().getRoomList(familyId, floor.getFloorId(), loadFromLocal);
                    AppLogger.getDevLoggerM().debug("RoomManagerDao-RoomManager Floor:" + floor);
                    AppLogger.getDevLoggerM().debug("RoomManagerDao-RoomManager RoomList:" + roomList);
                    FloorItemModel floorItem = new FloorItemModel();
                    floorItem.floor = floor;
                    floorItem.setRooms(roomList);
                    floorItem.unfold = true;
                    floorItems.add(floorItem);
                }
            }
        }

        return floorItems;
    }

    /**
     * With a null floor, rooms of the whole family are listed instead of one floor. The default
     * room is dropped unless shouldShowDefaultRoom says otherwise. Unlike getRoomsOfFloorId, this
     * method does not move the default room to the front.
     */
    public List<Room> getDisplayRooms(Floor floor, String familyId) {
        List<Room> data;
        if (floor != null) {
            data = RoomDao.getInstance().listByFloorId(floor.getFloorId());
        } else {
            data = RoomDao.getInstance().listByFamilyId(familyId);
        }

        if (!shouldShowDefaultRoom(familyId)) {
            data = removeDefaultRoom(data);
        }
        return data;
    }

    /**
     * 将默认空间放在每个楼层的第一个位置
     */
    public static List<Room> putDefaultRoomFirst(List<Room> rooms) {
        // Builds a new list and drops null entries. Only a default room of the current family
        // (from FamilyManager, not a caller-supplied id) whose sequence is still Integer.MAX_VALUE
        // moves to index 0; a default room with a saved sequence keeps its place. Example: [A(1),
        // D(MAX), B(2)] becomes [D, A, B].
        List<Room> roomList = new ArrayList<>();
        if (rooms != null && rooms.size() > 0) {
            for (Room room : rooms) {
                if (room != null) {
                    if (RoomUtil.isDefaultRoom(room, FamilyManager.getCurrentFamilyId()) && room.getSequence() == Integer.MAX_VALUE) {
                        //默认空间，排序值最大，表示未排序
                        roomList.add(0, room);
                    } else {
                        roomList.add(room);
                    }
                }
            }
        }
        return roomList;
    }

    /**
     * 保存楼层列表的顺序
     */
    public void saveFloorSequence(List<FloorItemModel> floorList) {
        // Sequences are 1-based list positions. A null item is skipped but still uses its index,
        // so [F1, null, F3] stores 1 and 3.
        if (floorList == null || floorList.size() == 0) {
            return;
        }
        for (int i = 0; i < floorList.size(); i++) {
            FloorItemModel floorItem = floorList.get(i);
            if (floorItem != null && floorItem.floor != null) {
                int sequence = (i + 1);
                FloorDao.getInstance().updateSequence(String.valueOf(sequence), floorItem.floor.getFloorId());
            }
        }
    }

    /**
     * 保存空间列表的顺序
     */
    public void saveRoomSequence(List<Room> roomList) {
        // Uses the same numbering as saveFloorSequence, applied per room id; null rooms are
        // skipped but keep their position.
        if (roomList == null || roomList.size() == 0) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            Room room = roomList.get(i);
            if (room != null) {
                int sequence = (i + 1);
                RoomDao.getInstance().updateSequence(String.valueOf(sequence), room.getRoomId());
            }
        }
    }

    /**
     * Returns true in two cases: the family's only room is the default room, or
     * DeviceDao.queryRoomIds returns any room id for the family. An empty family id gives false.
     * So does a family with several rooms and no room ids from the device table.
     */
    public boolean shouldShowDefaultRoom(String familyId) {
        if (!StringUtil2.isEmpty(familyId)) {
            List<Room> rooms = RoomDao.getInstance().listByFamilyId(familyId);
            if (CollectionUtil.isNotEmpty(rooms) && rooms.size() == 1 &&
                    RoomUtil.isDefaultRoom(rooms.get(0), familyId)) {
                AppLogger.getDevLoggerM().info("Only one default room,display default room");
                return true;
            }
            List<String> deviceRooms = DeviceDao.getInstance().queryRoomIds(familyId);
            if (CollectionUtil.isNotEmpty(deviceRooms)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前楼层的空间列表
     *
     * @param floorId       楼层ID
     * @param loadFromLocal 是否从本地数据库中加载
     */
    public List<Room> getRoomList(String familyId, String floorId, boolean loadFromLocal) {
        // With loadFromLocal, the default-room visibility rule applies. Without it, every room of
        // the floor is kept and the default room is only moved to the front. familyId is used only
        // on the first path.
        List<Room> roomList;
        if (loadFromLocal) {
            roomList = getRoomsOfFloorId(familyId, floorId);
        } else {
            roomList = RoomDao.getInstance().listByFloorId(floorId);
            roomList = putDefaultRoomFirst(roomList);
        }
        return roomList;
    }

    /**
     * 获取楼层的所有空间
     */
    public List<Room> getRoomsOfFloorId(String familyId, String floorId) {
        // The default room ends up either removed or moved to the front, never left in its listed
        // place.
        boolean displayDefaultRoom = shouldShowDefaultRoom(familyId);
        List<Room> roomList = RoomDao.getInstance().listByFloorId(floorId);
        if (!displayDefaultRoom) {//有设备在默认空间时显示默认空间
            roomList = removeDefaultRoom(roomList);
        } else {
            roomList = putDefaultRoomFirst(roomList);
        }
        return roomList;
    }

    /**
     * Edits and returns the same list it is given, removing at most one default room of the
     * current family. The break right after remove ends the for-each loop, which would otherwise
     * throw ConcurrentModificationException on the modified list.
     */
    public List<Room> removeDefaultRoom(List<Room> roomList) {
        if (roomList != null && roomList.size() > 0) {
            for (Room room : roomList) {
                if (room != null) {
                    if (RoomUtil.isDefaultRoom(room, FamilyManager.getCurrentFamilyId())) {
                        roomList.remove(room);
                        break;
                    }
                }
            }
        }
        return roomList;
    }
}
