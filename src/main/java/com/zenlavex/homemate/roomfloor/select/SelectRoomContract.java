/*
 * Callback interfaces between the floor loader and the picker activity, and between the room
 * presenter and each floor page.
 */
package com.zenlavex.homemate.roomfloor.select;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

public interface SelectRoomContract {
    /**
     * 楼层列表
     */
    interface FloorListView {
        void onFloorsLoaded(List<Floor> floors, Room targetRoom, int selectedFloorIndex, int selectedFloorRoomIndex);

        void onFloorsEmpty();
    }

    /**
     * 楼层房间列表
     */
    interface RoomListView {
        void onRoomsLoaded(List<Room> rooms);
    }
}
