/*
 * Sends the command from queryAlt and reports the reply's recovery time and failure count, with
 * the error code, to the listener. Status changes go out on the default EventBus as a BleEvent
 * with cmd 2.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleUserIdentifyResponse;

import de.greenrobot.event.EventBus;

public class BleUserIdentifyRequest extends BleRequest<BleUserIdentifyResponse> {

    public void send() {
        BleCommand command = BleCommandFactory.queryAlt();
        sendCommand(this, command);
    }


    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(2);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    private UserIdentifyListener listener;

    @Override
    protected void onResponse(int errorCode, BleUserIdentifyResponse response) {
        // Both values fall back to 0 when there is no response, so a set listener receives numbers
        // even on failure.
        int recoveryTime = 0;
        int count = 0;

        if (response != null) {
            recoveryTime = response.getRecoverTime();
            count = response.getFailCount();
        }
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onUserIdentify(errorCode, recoveryTime, count);
        }

    }

    public void setListener(UserIdentifyListener listener) {
        this.listener = listener;
    }

    public interface UserIdentifyListener {
        void onUserIdentify(int errorCode, int recoveryTime, int failCount);
    }
}
