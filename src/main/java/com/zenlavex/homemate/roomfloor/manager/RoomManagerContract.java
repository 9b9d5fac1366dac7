/*
 * Declares the view side of the room manager screen, which RoomManagerActivity implements. By
 * extending ValueListener it also receives the boolean and string onValue callbacks the activity
 * uses for progress and toasts.
 */
package com.zenlavex.homemate.roomfloor.manager;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

public interface RoomManagerContract {
    interface View2 extends ValueListener {
        void addRoomToFloor(int position, Floor floor);

        void updateRoomOrder(int oldFloorIndex, List<Room> rooms);

        void selectFloor(Floor floor);

        void onFloorDeleteChecked(Floor floor, boolean hasDevice);

        void selectRoom(Room room);

        void onRoomDeleteChecked(Room room, boolean hasDevice);

        void onFloorAdded(String floorId, boolean isSelected);

        void showFloorList(List<FloorItemModel> floorItemModels);

        /**
         * Reports a drag move with the updated list and the positions the item moved from and to.
         */
        void onFloorOrRoomMoved(List<FloorItemModel> floorItemModels, int fromPosition, int toPosition);

        void openModifyFloor(Floor floor);

        void openModifyRoom(Room room);
    }
}
