/*
 * Sends the command from buildSetSsid with a cover id and cover serial string, then passes only
 * the reply's error code to the listener. Status events are left to the base class.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class BleSetNameRequest extends BleRequest<BaseBleResponse> {


    private SetNameListener listener;

    public void setListener(SetNameListener listener) {
        this.listener = listener;
    }


    public void send(int coverId, String coverSn) {
        BleCommand command = BleCommandFactory.buildSetSsid(coverId, coverSn);
        sendCommand(this, command);
    }

    @Override
    protected void onResponse(int errorCode, BaseBleResponse response) {
        // The response body is ignored, and with no listener set the result is lost.
        if (listener != null) {
            listener.onSetName(errorCode);
        }
    }

    public interface SetNameListener{
        void onSetName(int errorCode);
    }
}
