/*
 * Sends a device-join command for a given type and reports only the status code to StatusCallback;
 * the response body is parsed but not read. Status events it raises itself carry command 5.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleStatusRequest extends BleRequest<BaseBleResponse> {
    private static final String TAG = BleStatusRequest.class.getSimpleName();

    private StatusCallback statusCallback;

    public void requestStatus(int type) {
        // A null command from the factory makes BleRequest post status 206 instead of sending.
        sendCommand(this, BleCommandFactory.buildDeviceJoin(type));
    }

    public void setStatusCallback(StatusCallback callback) {
        statusCallback = callback;
    }

    @Override
    protected void onResult(int status, BaseBleResponse result) {
        // Without a callback the status is dropped.
        if (statusCallback != null) {
            statusCallback.onStatusResult(status);
        }
    }

    @Override
    protected final void postStatusEvent(final String uid, final long serial, final int status) {
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(5);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public interface StatusCallback {
        void onStatusResult(int result);
    }
}
