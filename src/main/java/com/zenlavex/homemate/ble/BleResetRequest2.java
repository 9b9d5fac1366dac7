/*
 * Sends the command from buildEmpty and passes the reply's error code to the listener. It keeps
 * the base postStatusEvent instead of posting its own BleEvent.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class BleResetRequest2 extends BleRequest<BaseBleResponse>  {


    private ResetListener listener;

    public void setListener(ResetListener listener) {
        this.listener = listener;
    }

    public void send() {
        BleCommand command = BleCommandFactory.buildEmpty();
        sendCommand(this, command);
    }

    @Override
    protected void onResponse(int errorCode, BaseBleResponse response) {
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onReset(errorCode);
        }
    }

    public interface ResetListener{
        void onReset(int errorCode);
    }
}
