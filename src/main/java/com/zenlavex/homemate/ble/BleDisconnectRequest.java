/*
 * Sends the command built by buildTimestamp. On any reply it stops the request first and then
 * gives the listener the error code. Status changes are posted on the default EventBus as a
 * BleEvent with cmd 3.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleDisconnectRequest extends BleRequest<BaseBleResponse> {

    public void send() {
        BleCommand command = BleCommandFactory.buildTimestamp();
        sendCommand(this,command);
    }

    @Override
    protected void onResponse(int errorCode, BaseBleResponse response) {
        // Stopping comes first whatever the error code, so the listener is notified only after the
        // base request has been ended.
        stopRequest();
        if(listener!=null){
            listener.onDisconnect(errorCode);
        }
    }

    @Override
    protected final void postStatusEvent(String blemac,long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial,"");
        bleEvent.setCmd(3);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }
    private DisconnectListener listener;
    public void setListener(DisconnectListener listener) {
        this.listener = listener;
    }

    public interface DisconnectListener {
        void onDisconnect(int errorCode);
    }
}
