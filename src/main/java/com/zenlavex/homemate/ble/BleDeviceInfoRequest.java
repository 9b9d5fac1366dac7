/*
 * Queries device information. send() builds the mode command and hands it to the base send path,
 * and the reply's error code and parsed response go to the registered listener. Status changes are
 * posted on the default EventBus as a BleEvent tagged with cmd 4 and the device MAC.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;

import de.greenrobot.event.EventBus;

public class BleDeviceInfoRequest extends BleRequest<BleQueryDeviceInfoResponse> {

    public void send() {
        BleCommand command = BleCommandFactory.buildMode();
        sendCommand(this, command);
    }

    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(4);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    private DeviceInfoListener listener;

    @Override
    protected void onResponse(int errorCode, BleQueryDeviceInfoResponse response) {
        // Without a listener the response is dropped. It is passed on unchanged, without the null
        // check that other requests here make.
        if (listener != null) {
            listener.onDeviceInfo(errorCode, response);
        }
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    public interface DeviceInfoListener {
        void onDeviceInfo(int errorCode, BleQueryDeviceInfoResponse report);
    }
}
