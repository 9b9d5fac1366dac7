/*
 * Sends a delete-user command for a user id and passes the status and the response's user id to
 * CancelCallback. The static cancel helper is fire-and-forget: it builds its own request, whose
 * callback only logs. Status events raised locally carry command 12.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public class BleCancelRequest extends BleRequest<BaseBleResponse> {
    private CancelCallback cancelCallback;

    public static void cancel(int userId) {
        final BleCancelRequest cancelRequest = new BleCancelRequest();
        // The request object is not kept, so the result can only reach this logging callback.
        cancelRequest.setCancelCallback(new CancelCallback() {
            @Override
            public void onCancelResult(int result, int userId) {
                AppLogger.getDevLoggerK().debug("result:" + result + ", userId:" + userId);
            }
        });
        cancelRequest.sendCancel(userId);
    }

    public void sendCancel(int userId) {
        // buildDeleteUser supplies the serial that BleRequest uses to match the reply.
        sendCommand(this, BleCommandFactory.buildDeleteUser(userId));
    }

    public void setCancelCallback(CancelCallback callback) {
        cancelCallback = callback;
    }

    @Override
    protected void onResult(int status, BaseBleResponse result) {
        // 0 is reported when the payload was empty or could not be parsed.
        int userId = 0;
        if (result != null) {
            userId = result.getUserId();
        }
        if (cancelCallback != null) {
            cancelCallback.onCancelResult(status, userId);
        }
    }

    @Override
    protected final void postStatusEvent(final String uid, final long serial, final int status) {
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(12);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public interface CancelCallback {
        void onCancelResult(int result, int userId);
    }
}
