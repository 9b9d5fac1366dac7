/*
 * Sends a room-delete command for a gateway and handles the matching reply, which arrives on the
 * main thread through the event bus. requestDeleteRoom stores the uid and roomKey that the reply
 * handler needs later, then builds the command and sends it asynchronously. onAsyncException turns
 * a send failure into the same DeleteRoomEvent, so failures and replies follow one path. On
 * success the reply handler updates local device and room data, and subclasses get the final code
 * through onDeleteResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 删除房间请求
 */
public abstract class DeleteRoomRequest extends BaseRequest {

    private final static String TAG = DeleteRoomRequest.class.getSimpleName();
    /**
     * Kept from requestDeleteRoom for the reply handler; a second request made before the reply
     * arrives overwrites it.
     */
    private String uid;
    private String roomKey = "";
    private Context context;

    public DeleteRoomRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除房间
     *
     * @param uid     用户的uId
     * @param roomKey 房间的roomKey
     */
    public void requestDeleteRoom(String gatewayUid, String uid, String roomKey) {
        this.uid = uid;
        this.roomKey = roomKey;
        Command cmd = RequestFactory.sendRoomDelete(context, gatewayUid, uid);
        doRequestAsync(context, this, cmd);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new DeleteRoomEvent(13, serial, errorCode, ""));
    }

    /**
     * Accepts only events whose serial this request is waiting for and whose command code is 13,
     * the code that onAsyncException also posts; any other event is only logged.
     */
    public final void onEventMainThread(DeleteRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 13) {
            unregisterEvent(this);
            // When isUpdateData returns true the event is left unhandled here; only otherwise is
            // the request stopped and the result processed.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int result = event.getResult();
                // result 26 is treated as success
                if (result == 26) {
                    result = 0;
                    event.setResult(0);
                }
                if (result == 0) {
                    // On success, devices are updated with roomKey before the room record is
                    // deleted, and the home view is then asked to refresh.
                    DeviceDao.getInstance().updateRoomId(uid, roomKey);
                    RoomDao.getInstance().deleteRoom(uid);
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
                onDeleteResult(uid, result);
                // The optional listener gets the event after setResult, so for the mapped case it
                // sees 0 rather than 26.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    /**
     * 删除结果回调
     *
     * @param returnCode 结果码
     */
    public abstract void onDeleteResult(String roomKey, int returnCode);
}
