/*
 * Builds a two-level floor and room picker for the current family and keeps the chosen floor id
 * and room id. initShowFloorAndRoomData must run first: it sets the starting selection and fills
 * the floor list and the floor-to-rooms map. currentSelectRoom, currentSelectFloor, getRooms and
 * the floor checks all read that map and list, so before it runs they see null. Subclasses get
 * each change through onRoomSelect and onFloorSelect; when no room is chosen, the selected room id
 * holds the marker "allRoom".
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;

import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼层、房间2级联动选定<br>
 *
 */
public abstract class FloorAndRoomSelect {
    /**
     * Keyed by floor id; each value is that floor's room list from initFloorRoomMap. Null until
     * the first init.
     */
    private Map<String, List<Room>> floorRoomMap;
    private List<Floor> mFloors;
    private String currentSelectFloorId;
    private String currentSelectRoomId;

    public FloorAndRoomSelect(Context context) {
    }

    /**
     * 初始化,显示楼层和房间数据
     *
     * @param selectId 要显示的初始房间id
     */
    public void initShowFloorAndRoomData(String selectId) {
        // The floor data is refreshed before the room and floor lookups below read from the DAOs.
        String mCurrentFamilyId = FamilyManager.getCurrentFamilyId();
        RoomManager.getInstance().refreshFloors(mCurrentFamilyId);
        if (!StringUtil2.isNullOrEmpty(selectId)) {
            currentSelectRoomId = selectId;
        }
        Room selectRoom = RoomDao.getInstance().getRoomById(selectId);
        Floor selectFloor = null;
        boolean shouldShowDefaultRoom;
        if (selectRoom != null) {
            // A default room is chosen only when shouldShowDefaultRoom allows it; otherwise the
            // picker falls back to "allRoom", selectFloor stays null and currentSelectFloorId
            // keeps its previous value.
            if (RoomUtil.isDefaultRoom(selectRoom, mCurrentFamilyId)) {
                shouldShowDefaultRoom = RoomManager.getInstance().shouldShowDefaultRoom(mCurrentFamilyId);
                if (!shouldShowDefaultRoom) {//默认房间不显示时选中全部房间
                    currentSelectRoomId = "allRoom";
                } else {
                    currentSelectRoomId = selectRoom.getRoomId();
                    currentSelectFloorId = selectRoom.getFloorId();
                    selectFloor = FloorDao.getInstance().getByFloorId(selectRoom.getFloorId());
                }
            } else {
                currentSelectRoomId = selectRoom.getRoomId();
                currentSelectFloorId = selectRoom.getFloorId();
                selectFloor = FloorDao.getInstance().getByFloorId(selectRoom.getFloorId());
            }
        } else {
            // An empty or unknown id selects "allRoom", and the callback gets a null floor and a
            // null room.
            currentSelectRoomId = "allRoom";
        }
        // The map is rebuilt on every init, after the selected ids are set, and the callback fires
        // only once it is ready.
        floorRoomMap = initFloorRoomMap();
        onRoomSelect(selectFloor, selectRoom);
    }

    /**
     * 初始化楼层房间联动map
     */
    private HashMap<String, List<Room>> initFloorRoomMap() {
        HashMap<String, List<Room>> map = new HashMap<>();
        // Replaces the floor list on each call, so getAllFloors and the floor checks reflect the
        // latest init.
        mFloors = FloorDao.getInstance().listByFamilyOrFloorId(FamilyManager.getCurrentFamilyId());
        if (mFloors != null && mFloors.size() > 0) {
            for (int i = 0; i < mFloors.size(); i++) {
                Floor floor = mFloors.get(i);
                // Null floors and floors with an empty id get no map entry.
                if (floor != null && !StringUtil2.isNullOrEmpty(floor.getFloorId())) {
                    List<Room> rooms = RoomManager.putDefaultRoomFirst(RoomManager.getInstance().getRoomsOfFloorId(FamilyManager.getCurrentFamilyId(), floor.getFloorId()));
                    map.put(floor.getFloorId(), rooms);
                    if (!StringUtil2.isNullOrEmpty(currentSelectFloorId) && currentSelectFloorId.equals(floor.getFloorId())) {
                        currentSelectFloorId = floor.getFloorId();
                    }
                }
            }
        }
        return map;
    }

    /**
     * 选中房间
     *
     * @param floorId 楼层id
     * @param roomId  房间id
     */
    public void currentSelectRoom(String floorId, String roomId) {
        Floor floor = null;
        Room room = null;
        // The given ids are stored even when no match is found, so the getters report them while
        // the callback may receive nulls.
        currentSelectFloorId = floorId;
        currentSelectRoomId = roomId;
        if (!StringUtil2.isNullOrEmpty(floorId)) {
            if (mFloors != null && mFloors.size() > 0) {
                for (Floor floor1 : mFloors) {
                    if (floor1 != null && floorId.equals(floor1.getFloorId())) {
                        floor = floor1;
                        break;
                    }
                }
            }
            // The room is looked up only within this floor's list, so a room id from another floor
            // yields a null room.
            if (!StringUtil2.isNullOrEmpty(roomId) &&
                    floorRoomMap != null && floorRoomMap.containsKey(floorId)) {
                List<Room> rooms = floorRoomMap.get(floorId);
                for (Room room2 : rooms) {
                    if (room2 != null && roomId.equals(room2.getRoomId())) {
                        room = room2;
                        break;
                    }
                }
            }
        }
        onRoomSelect(floor, room);
    }


    /**
     * 选中楼层
     *
     * @param floorId 楼层id
     */
    public void currentSelectFloor(String floorId) {
        // An empty id changes nothing and fires no callback; an id missing from the map passes
        // null rooms to onFloorSelect.
        if (!StringUtil2.isNullOrEmpty(floorId)) {
            currentSelectFloorId = floorId;
            if (floorRoomMap != null) {
                List<Room> rooms = floorRoomMap.get(floorId);
                onFloorSelect(floorId, rooms);
            }
        }
    }

    /**
     * 获取楼层的房间
     *
     * @param floorId 楼层id 为空时,如果只有一个楼层则返回第一个楼层的房间,否则返回null
     */
    public List<Room> getRooms(String floorId) {
        if (floorRoomMap != null) {
            if (!StringUtil2.isNullOrEmpty(floorId)) {
                return floorRoomMap.get(floorId);
            } else if (floorRoomMap.size() <= 1) {
                for (String key : floorRoomMap.keySet()) {
                    return floorRoomMap.get(key);
                }
            }
        }
        return null;
    }


    /**
     * 获取所有楼层
     */
    public List<Floor> getAllFloors() {
        return mFloors;
    }

    /**
     * 获取当前选中的楼层id
     */
    public String getSelectedFloorId() {
        return currentSelectFloorId;
    }

    /**
     * 获取当前选中的房间id
     */
    public String getSelectedRoomId() {
        return currentSelectRoomId;
    }

    /**
     * @return 是否只有一个楼层
     */
    public boolean isOnlyOneFloor() {
        // Before init, mFloors is null, so this returns false and isNoneFloor returns true.
        return mFloors != null && mFloors.size() == 1;
    }

    /**
     * 一个楼层都没有
     */
    public boolean isNoneFloor() {
        return mFloors == null || mFloors.isEmpty();
    }

    /**
     * 已废弃,不做任何处理
     */
    @Deprecated
    public void correctSelectedRoom() {
    }

    /**
     * 选中楼层和房间回调
     *
     * @param floor 楼层
     * @param room  房间
     */
    protected abstract void onRoomSelect(Floor floor, Room room);

    /**
     * 选中楼层回调
     *
     * @param floorId 楼层id
     * @param rooms   点击楼层对应的房间列表.
     */
    protected abstract void onFloorSelect(String floorId, List<Room> rooms);
}
