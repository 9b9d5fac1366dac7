/*
 * Loads the current family's floors on a pool thread, works out which floor and room to preselect
 * for a requested room, and posts the result to the main thread. loadFloorRooms runs the lookup
 * off the UI thread. dispatchResult packs the floors, indices and room into a Message. The
 * main-looper Handler created in the constructor unpacks it and calls the listener's
 * onFloorsLoaded or onFloorsEmpty. Set the listener before loading, since a result that arrives
 * with no listener is dropped.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

public class FloorRoomLoader {
    private SelectRoomContract.FloorListView listener;
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread, whatever thread
     * posts.
     */
    private Handler handler;

    public FloorRoomLoader() {
        setupHandler();
    }

    public FloorRoomLoader setListener(SelectRoomContract.FloorListView listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With a null room the result is floor 0, room -1 and a null room. Otherwise the code finds
     * the floor whose id matches the room's floor id, then the room's position among that floor's
     * rooms by room id.
     */
    public void loadFloorRooms(final Room targetRoom) {
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                int selectedFloorIndex = 0;
                int selectedRoomIndex = -1;
                String familyId = FamilyManager.getCurrentFamilyId();
                List<Floor> floors = FloorDao.getInstance().listByFamilyId(familyId);
                Room selectedRoom = targetRoom;
                if (targetRoom != null) {
                    int size = floors.size();
                    for (selectedFloorIndex = 0; selectedFloorIndex < size; selectedFloorIndex++) {
                        if (floors.get(selectedFloorIndex).getFloorId().equals(targetRoom.getFloorId())) {
                            List<Room> rooms = RoomManager.getInstance().getRoomsOfFloorId(familyId, targetRoom.getFloorId());
                            for (int i = 0; i < rooms.size(); i++) {
                                Room room = rooms.get(i);
                                if (targetRoom.getRoomId().equals(room.getRoomId())) {
                                    selectedRoomIndex = i;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // The loop ran off the end without a match, so floor 0 is used. For example, 3
                    // floors and no match leave the index at 3, which is reset to 0.
                    if (selectedFloorIndex == size) {
                        selectedFloorIndex = 0;
                    }
                    // the room no longer exists: fall back to the first room of the first floor that has rooms
                    if (selectedRoomIndex == -1) {
                        AppLogger.getCommLogger().warn("房间已被删除，重新分配楼层房间");
                        // Scans floors in order for the first one with any rooms and selects its
                        // room 0. If no floor has rooms, the floor index from above stays, the
                        // room index stays -1 and the requested room is still reported.
                        for (int i = 0; i < size; i++) {
                            Floor floor = floors.get(i);
                            List<Room> rooms = RoomManager.getInstance().getRoomsOfFloorId(familyId, floor.getFloorId());
                            if (!rooms.isEmpty()) {
                                selectedRoom = rooms.get(0);
                                selectedFloorIndex = i;
                                selectedRoomIndex = 0;
                                break;
                            }
                        }
                    }
                }
                dispatchResult(floors, selectedRoom, selectedFloorIndex, selectedRoomIndex);
            }
        });
    }

    /**
     * arg1 and arg2 carry the two indices, obj carries the floor list and the data Bundle carries
     * the room as Serializable. Code 1 is the only one the handler acts on.
     */
    private void dispatchResult(List<Floor> floors, Room selectedRoom, int selectedFloorIndex, int selectedRoomIndex) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            msg.obj = floors;
            msg.arg1 = selectedFloorIndex;
            msg.arg2 = selectedRoomIndex;
            Bundle data = msg.getData();
            data.putSerializable("room", selectedRoom);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    private void setupHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        List<Floor> floors = (List<Floor>) msg.obj;
                        if (listener != null) {
                            // A null or empty floor list is reported through onFloorsEmpty, and
                            // the indices are ignored.
                            if (floors != null && !floors.isEmpty()) {
                                int selectedFloorIndex = msg.arg1;
                                int selectedRoomIndex = msg.arg2;
                                Room selectedRoom = (Room) msg.getData().getSerializable("room");
                                listener.onFloorsLoaded(floors, selectedRoom, selectedFloorIndex, selectedRoomIndex);
                            } else {
                                listener.onFloorsEmpty();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
