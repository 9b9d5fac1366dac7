/*
 * Sends a request that links an authorized person's phone number to unlocking, built by
 * RequestFactory.sendDeviceCallPhone, and passes the reply to the listener. Normal replies and
 * async failures share AuthUnlockEvent with cmd 105. The failure event is built with null for its
 * first two arguments. No local data is changed.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class UnlockModel extends BaseRequest {
    private static UnlockModel instance = new UnlockModel();

    public static UnlockModel getInstance() {
        return instance;
    }

    private UnlockModel() {

    }

    /**
     * 发送授权人 关联开锁
     *
     * @param userId
     * @param deviceId
     * @param callPhoneNo        授权人 手机号
     * @param authorizedUnlockId 授权生成的唯一id
     * @param callTime           授权时间戳
     * @param callDataType
     */
    public void sendUnlock(String userId, String deviceId, String callPhoneNo, String authorizedUnlockId, int callTime, int callDataType) {
        // callTime and callDataType are passed unchanged into the command.
        Command command = RequestFactory.sendDeviceCallPhone(mContext, userId, deviceId, callPhoneNo, authorizedUnlockId, callTime, callDataType);
        doRequestAsync(mContext, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(AuthUnlockEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // Events with any other cmd are ignored; 105 is also the code onAsyncException posts
            // with.
            if (event.getCmd() == 105) {
                unregisterEvent(this);
                // If isUpdateData returns true for this serial and result, the event is dropped
                // here: the request is not stopped and the listener is not called.
                if (!isUpdateData(serial, event.getResult())) {
                    stopRequest(serial);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }

                }
            }
        }
    }

    @Override
    protected void onAsyncException(String key, long serial, int result) {
        EventBus.getDefault().post(new AuthUnlockEvent(null, null, 105, serial, key, result));
    }
}
