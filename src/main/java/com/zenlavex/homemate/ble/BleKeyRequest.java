/*
 * Queries a key from the device. send() sends the command from queryDefault, and onResponse takes
 * the private key from the reply and passes it with the error code to the listener. Status changes
 * are posted on the default EventBus as a BleEvent with cmd 1.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleKeyResponse;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

public class BleKeyRequest extends BleRequest<BleKeyResponse> {
    public void send() {
        BleCommand command = BleCommandFactory.queryDefault();
        sendCommand(this, command);
    }

    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(1);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    private KeyListener listener;

    @Override
    protected void onResponse(int errorCode, BleKeyResponse response) {
        // The listener gets an empty string, not null, when there is no response; a present
        // response's key is passed on as is.
        String privateKey = "";
        if (errorCode == 2 && !StringUtil2.isEmpty(BleConnection.getKey())) {
        }

        if (response != null) {
            privateKey = response.getPrivateKey();
        }
        if (listener != null) {
            listener.onKeyResult(errorCode, privateKey);
        }
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public interface KeyListener {
        void onKeyResult(int errorCode, String privateKey);
    }

}
