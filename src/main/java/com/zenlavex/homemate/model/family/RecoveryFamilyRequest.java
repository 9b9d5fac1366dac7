/*
 * Sends a command to restore a family for a user and forwards the reply to the subclass and any
 * data listener. The main-thread handler accepts only events with this request's serial and
 * command code 256. It stops the request and unregisters before calling back, and it leaves local
 * data untouched. onAsyncException posts a RecoveryFamilyEvent with the same code, so failures
 * follow the same path; that event is built without the uid.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * @Title RecoveryFamilyRequest
 * @Description 恢复家庭
 */
public abstract class RecoveryFamilyRequest extends BaseRequest {

    /**
     * @param userId   String 用户ID
     * @param familyId String 家庭ID
     */
    public void recoverFamily(String userId, String familyId) {
        Command command = RequestFactory.sendFamilyQueryAll(userId, familyId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(RecoveryFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 256) {
            stopRequest(serial);
            unregisterEvent(this);
            // When isUpdateData returns true, the reply is consumed there and no callback runs.
            if (!isUpdateData(serial, event.getResult())) {
                // Receives success and failure alike, so implementations must check the event's
                // result.
                onRecoveryResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new RecoveryFamilyEvent(
                new BaseEvent(256, serial, errorCode)));
    }

    /**
     * 恢复家庭结果返回
     *
     * @param baseEvent 详见{@link BaseEvent}
     */
    public abstract void onRecoveryResult(BaseEvent baseEvent);
}
