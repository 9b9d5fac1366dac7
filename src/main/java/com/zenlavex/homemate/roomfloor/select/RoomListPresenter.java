/*
 * Fetches the rooms of one floor of the current family from RoomManager and hands them straight to
 * the attached view, synchronously on the caller's thread. The Context argument is not kept.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;

import java.util.List;

public class RoomListPresenter {
    private SelectRoomContract.RoomListView view;

    public RoomListPresenter(Context context) {

    }

    public RoomListPresenter attachView(SelectRoomContract.RoomListView view) {
        this.view = view;
        return this;
    }

    /**
     * Does nothing when no view is attached.
     */
    public void loadRooms(String floorId) {
        if (view != null) {
            List<Room> rooms = RoomManager.getInstance().getRoomsOfFloorId(FamilyManager.getCurrentFamilyId(), floorId);
            view.onRoomsLoaded(rooms);
        }
    }
}
