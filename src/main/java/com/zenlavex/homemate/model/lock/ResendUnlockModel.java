/*
 * Sends a request built by RequestFactory.sendPhoneBind for an authorized unlock and forwards the
 * reply event to the listener without changing any local data. Normal replies and async failures
 * both come back as AuthResendUnlockEvent with cmd 108 and are handled by the one main-thread
 * subscriber.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class ResendUnlockModel extends BaseRequest {
    private static ResendUnlockModel instance = new ResendUnlockModel();

    public static ResendUnlockModel getInstance() {
        return instance;
    }

    private ResendUnlockModel() {

    }

    /**
     * @param userId
     * @param deviceId
     * @param extAddr
     * @param authorizedUnlockId 授权生成的唯一id
     */
    public void resendUnlock(String userId, String deviceId, String extAddr, String authorizedUnlockId) {
        Command command = RequestFactory.sendPhoneBind(mContext, userId, deviceId, extAddr, authorizedUnlockId);
        doRequestAsync(mContext, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(AuthResendUnlockEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // 108 is the code onAsyncException posts with, so failures reach the listener through
            // this same branch.
            if (event.getCmd() == 108) {
                // No isUpdateData check here, so every accepted 108 event stops the request,
                // unregisters this model and is passed on.
                stopRequest(serial);
                unregisterEvent(this);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String key, long serial, int result) {
        EventBus.getDefault().post(new AuthResendUnlockEvent(108, serial, key, result));
    }
}
