/*
 * Sends a room authority change for a family and passes the reply to a subclass. Replies and async
 * failures both arrive as ModifyAuthroityRoomEvent with command 236. onEventMainThread checks
 * serial and command, stops the request, and calls handleResult before any listener unless
 * isUpdateData is true. cancelRequest stops and unregisters for callers that abandon the change.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:修改房间授权
 */
public abstract class ModifyAuthorityRoomRequest extends BaseRequest {
    /**
     * @param appUserId 操作房间授权的用户ID
     * @param familyId  家庭ID
     * @param roomId    房间ID
     * @param userId    被授权的用户ID
     */
    public void requestModifyAuthorityRoom(String appUserId, String familyId, String roomId,int userId) {
        // The int userId is passed to the factory as given, alongside the room and family ids.
        Command command = RequestFactory.sendRoomAuthority(appUserId, familyId, roomId,userId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ModifyAuthroityRoomEvent event) {
        long serial = event.getSerial();
        // The result path does not unregister; only cancelRequest does.
        if (needProcess(serial) && event.getCmd() == 236) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        // -1 and null fill the room-specific fields of a failure event, so handlers must not rely
        // on them when an exception code is set.
        ModifyAuthroityRoomEvent event = new ModifyAuthroityRoomEvent(236,
                serial, exceptionCode, -1, null);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
