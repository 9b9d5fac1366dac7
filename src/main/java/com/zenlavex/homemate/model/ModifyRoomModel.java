/*
 * Updates a room's name, floor and type on the server and applies the answer to the local room
 * table. requestModifyRoom remembers the whole Room so the reply can reuse its image URL and id.
 * The reply, matched by serial and command 10, then updates or deletes the row and posts a
 * HomeViewRefreshEvent. Async failures are posted as a ModifyRoomEvent so they come back the same
 * way.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class ModifyRoomModel extends BaseRequest {

    private static final String TAG = ModifyRoomModel.class.getSimpleName();
    private Context context;
    private Room room;

    public ModifyRoomModel(Context context) {
        this.context = context;
    }

    public void requestModifyRoom(Room newRoom) {
        // Kept for the reply handler; calling sendModifyRoom directly leaves this field as it was.
        room = newRoom;
        sendModifyRoom(room.getUserName(), room.getRoomId(), room.getRoomName(), room
                .getFloorId(), room.getRoomType());
    }

    public void sendModifyRoom(String userName, String roomId, String roomName, String floorId,
                               int roomType) {
        Command command = RequestFactory.sendRoomUpdate(context, userName, roomId, roomName,
                floorId, roomType);
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(ModifyRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 10) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                Room mRoom = event.getRoom();
                if (mRoom != null) {
                    // The image URL comes from the stored request, since the reply's room supplies
                    // only the name and id. Without a stored room, an empty URL is written.
                    String pic = room != null ? room.getImgUrl() : "";
                    RoomDao.getInstance().updateRoom(pic, mRoom.getRoomName(), mRoom.getRoomId());
                }
                // The refresh is posted on result 0 even when the reply carries no room.
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            } else if (event.getResult() == 26 && room != null) {
                RoomDao.getInstance().deleteRoomById(room.getRoomId());
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            }
            onModifyRoomResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(
                new ModifyRoomEvent(10, serial, result, null));

    }

    /**
     * Called for every handled reply, after the local room table has been updated or cleaned up.
     */
    public abstract void onModifyRoomResult(long serial, int result);


}
