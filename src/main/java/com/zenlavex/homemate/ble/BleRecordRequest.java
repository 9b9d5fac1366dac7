/*
 * Sends the command from buildReset and passes only the reply's error code to the listener. Status
 * changes go out on the default EventBus as a BleEvent with cmd 13.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleRecordRequest extends BleRequest<BaseBleResponse> {
    public void send() {
        BleCommand command = BleCommandFactory.buildReset();
        sendCommand(this, command);
    }


    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        // Cmd 13 tags the event for subscribers and differs from the numbers the other requests
        // use.
        bleEvent.setCmd(13);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    private RecordListener listener;

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int errorCode, BaseBleResponse response) {
        // With no listener the result is discarded; the response body is never read.
        if (listener != null) {
            listener.onRecord(errorCode);
        }
    }

    public interface RecordListener {
        void onRecord(int errorCode);
    }
}
