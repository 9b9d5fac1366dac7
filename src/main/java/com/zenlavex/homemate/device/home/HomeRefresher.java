/*
 * Tracks the signed-in user's families and the current family's rooms, remembering which room is
 * selected and reporting changes through a HomeContract.Callback2. startRefresh must run first, on
 * a thread with a Looper: it reads the user and current family, loads families and rooms, creates
 * the handler, and posts a message so onRoomsLoaded fires on a later loop pass. The selected room
 * is saved per user and family in RoomStorePrefs, so loadRooms restores it on the next load.
 * Writes to the room list and selected position hold the object's own lock, and scheduleRefresh
 * collapses bursts of calls into one onRoomSelected.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.RoomStorePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新房间设备
 */

public class HomeRefresher implements Handler.Callback {

    /**
     * Code 1 makes handleMessage re-announce the selected room; code 2 is the rooms-loaded message
     * sent by startRefresh.
     */
    private static final int REFRESH = 1;

    private Context context;
    private String userId;
    private String currentFamilyId;
    private List<Family> families;
    private List<Room> rooms;
    private int selectedRoomPosition;
    private int selectedFamilyPosition;
    private FamilyDao familyStore;
    private HomeContract.Callback2 callback;
    /**
     * Created in startRefresh, so scheduleRefresh does nothing before that call.
     */
    private Handler handler;

    public HomeRefresher(HomeContract.Callback2 callback, Context context) {
        this.callback = callback;
        this.context = context;
        familyStore = FamilyDao.getInstance();
        rooms = new ArrayList<>();
    }

    public void startRefresh() {
        userId = UserPrefs.getCurrentUserId(context);
        currentFamilyId = FamilyManager.getCurrentFamilyId();
        handler = new Handler(this);
        AppLogger.getCommLogger().debug("HomeRefresh," +
                "curFamilyId:" + currentFamilyId);
        loadFamilies();
        loadRooms();
        Message message = handler.obtainMessage(2);
        boolean needShowDefaultRoom = RoomManager.getInstance().shouldShowDefaultRoom(FamilyManager.getCurrentFamilyId());
        // Encoded as 0 when the default room should show, so handleMessage passes true to
        // onRoomsLoaded; otherwise 1, giving false.
        message.arg1 = needShowDefaultRoom ? 0 : 1;
        handler.sendMessage(message);
    }

    private void loadFamilies() {
        families = familyStore.getByUserId(userId);
        updateCurrentFamily();
    }

    public void loadRooms() {
        // The saved room id for this user and family picks the selected position, and 0 is used if
        // no room matches. Example: a saved id matching the third room gives position 2.
        String room = RoomStorePrefs.getRoomStoreByKey(context, userId, currentFamilyId);
        synchronized (this) {
            rooms = RoomManager.getInstance().getFloorRooms(FamilyManager.getCurrentFamilyId(), room);
            selectedRoomPosition = 0;
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getRoomId().equals(room)) {
                    selectedRoomPosition = i;
                    break;
                }
            }
        }
    }

    private void updateCurrentFamily() {
        selectedFamilyPosition = 0;
        currentFamilyId = FamilyManager.getCurrentFamilyId();
        AppLogger.getCommLogger().debug("curFamilyId:" + currentFamilyId);
        // Falls back to position 0 when the current family id is not in the list.
        for (int i = 0; i < families.size(); i++) {
            if (families.get(i).getFamilyId().equals(currentFamilyId)) {
                selectedFamilyPosition = i;
                break;
            }
        }
    }

    public synchronized void selectRoom(int roomPosition) {
        AppLogger.getCommLogger().debug("roomPosition:" + roomPosition + ",rooms:" + rooms);
        // Positions at or beyond the list size are ignored, with nothing saved and no callback. A
        // valid choice is saved so loadRooms restores it.
        if (rooms != null && roomPosition < rooms.size()) {
            this.selectedRoomPosition = roomPosition;
            Room room = rooms.get(roomPosition);
            RoomStorePrefs.saveRoomStoreByKey(context, userId, currentFamilyId, room.getRoomId());
            callback.onRoomSelected(roomPosition);
        }
    }

    public void setRooms(List<Room> newRooms, int position) {
        if (newRooms != null && position < newRooms.size()) {
            // Computed before the field is replaced, since isSameRooms reads the old list;
            // onRoomsChanged fires only when the rooms differ, and selectRoom then saves and
            // announces the position either way.
            boolean isSameRooms = isSameRooms(newRooms);
            synchronized (this) {
                this.rooms = newRooms;
                this.selectedRoomPosition = position;
            }
            if (!isSameRooms) {
                callback.onRoomsChanged();
            }
            selectRoom(position);
        }
    }

    private synchronized boolean isSameRooms(List<Room> newRooms) {
        // Equal when sizes match and every new room has an isEquals match somewhere in the current
        // list, regardless of order.
        if (this.rooms == null || newRooms.size() != this.rooms.size()) {
            return false;
        }
        for (Room newRoom : newRooms) {
            boolean exist = false;
            for (Room room : this.rooms) {
                if (room.isEquals(newRoom)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                return false;
            }
        }

        return true;
    }

    /**
     * 通知房间列表已变化
     */
    public void notifyRoomsChanged() {
        callback.onRoomsChanged();
    }

    public void updateRoom(Room room, final int position) {
        synchronized (this) {
            rooms.set(position, room);
        }
        callback.onRoomUpdated(position);
    }

    // 判断是否有多个房间
    public boolean hasMultipleRooms() {
        int roomSize = FloorDao.getInstance().countByFamilyId(FamilyManager.getCurrentFamilyId());
        // The count from FloorDao decides first: above 1 gives true, exactly 1 defers to the
        // in-memory list (3 rooms there gives true), and 0 gives false.
        if (roomSize > 1) {
            return true;
        } else if (roomSize == 1) {
            synchronized (this) {
                return rooms != null && rooms.size() > 1;
            }
        }
        return false;
    }

    public List<Family> getFamilies() {
        // Replaces the cached list but leaves selectedFamilyPosition as computed in startRefresh.
        families = FamilyDao.getInstance().getByUserId(UserPrefs.getCurrentUserId(context));
        return families;
    }

    public int getSelectedFamilyPosition() {
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        AppLogger.getCommLogger().debug("selectFamilyPosition:" +
                selectedFamilyPosition + ",curFamilyId:" + curFamilyId);
        return selectedFamilyPosition;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public int getSelectedRoomPosition() {
        return selectedRoomPosition;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH) {
            callback.onRoomSelected(selectedRoomPosition);
        } else if (msg.what == 2) {
            callback.onRoomsLoaded(msg.arg1 == 0 ? true : false);
        }
        // Returning false lets the plain Handler's own handleMessage run, and that method does
        // nothing.
        return false;
    }

    public void scheduleRefresh() {
        if (handler != null) {
            // 防止频繁刷新
            handler.removeMessages(REFRESH);
            // Each call within 100 ms drops the pending message and restarts the delay. Five calls
            // 20 ms apart give one onRoomSelected about 100 ms after the last.
            handler.sendEmptyMessageDelayed(REFRESH, 100);
        }
    }
}
