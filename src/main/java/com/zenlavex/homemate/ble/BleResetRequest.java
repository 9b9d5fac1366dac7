/*
 * Turns a reset reply into a bare status for ResetCallback, ignoring the parsed payload. Status
 * events it raises itself are tagged with command 90.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleResetRequest extends BleRequest<BaseBleResponse> {
    private ResetCallback resetCallback;

    public void reset() {
    }

    public void setResetCallback(ResetCallback callback) {
        resetCallback = callback;
    }

    @Override
    protected void onResult(int status, BaseBleResponse result) {
        // Without a callback the status is dropped.
        if (resetCallback != null) {
            resetCallback.onResetResult(status);
        }
    }

    @Override
    protected final void postStatusEvent(final String uid, final long serial, final int status) {
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(90);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public interface ResetCallback {
        void onResetResult(int result);
    }
}
