/*
 * Sends the command from buildOther and reports only the reply's error code to the listener,
 * ignoring the response body. Status changes go out on the default EventBus as a BleEvent with cmd
 * 170.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleLinkRequest extends BleRequest<BaseBleResponse> {

    public void send() {
        BleCommand command = BleCommandFactory.buildOther();
        sendCommand(this, command);
    }

    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(170);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    private LinkListener listener;

    @Override
    protected void onResponse(int errorCode, BaseBleResponse response) {
        // With no listener set, the result is discarded; nothing is kept on the request.
        if (listener != null) {
            listener.onLinkResult(errorCode);
        }
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    public interface LinkListener{
        void onLinkResult(int errorCode);
    }
}
