/*
 * Creates a room on the server and stores the returned room locally. addRoom keeps the caller's
 * Room, takes the uid from the last logged-in user name and then calls requestAddRoom, which
 * builds and sends the create command; requestAddRoom can also be called directly. The
 * AddRoomEvent reply, command code 8, is handled on the main thread. On success the room is saved
 * through RoomDao and a HomeViewRefreshEvent(1) is posted, before onRoomResult and the optional
 * eventDataListener run.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 添加房间基础类。
 */
public abstract class AddRoomBase extends BaseRequest {
    private static final String TAG = AddRoomBase.class.getSimpleName();
    /**
     * Set only by addRoom. A direct requestAddRoom call leaves the previous value in place, and
     * the reply handler then uses that value as the image URL source.
     */
    private Room requestRoom;
    private Context context;

    public AddRoomBase(Context context) {
        this.context = context;
    }

    public void addRoom(Room room) {
        // A null room fails at once with a NullPointerException, before any request is sent.
        if (room == null) {
            throw new NullPointerException("Room is null");
        }
        requestRoom = room;
        String uid = UserPrefs.getLastLoginUserName(context);
        requestAddRoom(uid, room.getRoomName(), room.getFloorId(), room.getRoomType());
    }

    /**
     * Add room model
     *
     * @param uid      当前家庭所有者的UID
     * @param roomName 房间名称
     * @param floorId  楼层ID
     * @param roomType 房间类型
     */
    public void requestAddRoom(String uid, String roomName, String floorId, int roomType) {
        Command command = RequestFactory.sendRoomCreate(context, uid, roomName, floorId, roomType);
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }


    final public void onEventMainThread(AddRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 8) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                Room room = event.getRoom();
                if (event.getResult() == 0) {
                    // When the server returns no image URL, meaning null or the literal text
                    // "null", the image URL of the room passed to addRoom is copied onto the
                    // returned room before saving.
                    if (requestRoom != null && (room.getImgUrl() == null || "null".equals(room.getImgUrl()))) {
                        room.setImgUrl(requestRoom.getImgUrl());
                    }
                    RoomDao.getInstance().saveRoom(room);
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
                onRoomResult(room, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int exceptionCode) {
        // Error 322 is reported as 272. The posted event has a null room, so onRoomResult receives
        // null for failures.
        if (exceptionCode == 322) {
            exceptionCode = 272;
        }
        EventBus.getDefault().post(new AddRoomEvent(8, serial, exceptionCode, null));
    }

    /**
     * 添加房间返回结果
     *
     * @param room   {@link Room}
     * @param result 0：成功，其他为错误码
     */
    public abstract void onRoomResult(Room room, int result);
}
