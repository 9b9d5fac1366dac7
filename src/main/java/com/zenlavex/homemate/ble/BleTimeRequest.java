/*
 * Sends the query built by buildQueryUserAlt for a type and hands the status and the response
 * timestamp to TimeCallback. Status events it raises itself carry command 8.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleTimeRequest extends BleRequest<BaseBleResponse> {
    private TimeCallback timeCallback;

    public void requestTime(int type) {
        sendCommand(this, BleCommandFactory.buildQueryUserAlt(type));
    }

    public void setTimeCallback(TimeCallback callback) {
        timeCallback = callback;
    }

    @Override
    protected void onResult(int status, BaseBleResponse result) {
        // Stays 0 when the payload was empty or failed to parse, including for locally raised
        // status events, which carry no payload.
        long timestamp = 0;
        if (result != null) {
            timestamp = result.getTimestamp();
        }
        if (timeCallback != null) {
            timeCallback.onTimeResult(status, timestamp);
        }
    }

    @Override
    protected final void postStatusEvent(final String uid, final long serial, final int status) {
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(8);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public interface TimeCallback {
        void onTimeResult(int result, long timestamp);
    }
}
