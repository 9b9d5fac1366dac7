/*
 * Sends the OTA start command built from the MAC, flash CRC, flash size, pack size and pack count,
 * and keeps the pack size for getPackSize. The reply's last received size, version and local CRC
 * go to the listener with the error code.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.response.BleOTAStartResponse;

public class BleOtaStartRequest extends BleRequest<BleOTAStartResponse> {

    @Override
    protected void onResponse(int errorCode, BleOTAStartResponse response) {
        // These are the defaults when there is no response: -1 for the last received size, an
        // empty version and a CRC of 0. The -1 keeps a missing size distinct from a real size of
        // 0.
        int lastReceSize = -1;
        String version = "";
        long localCrc = 0;

        if (response != null) {
            lastReceSize = response.getLastReceSize();
            version = response.getVersion();
            localCrc = response.getLocalCrc();
        }
        if (listener != null) {
            listener.onOtaStartResult(errorCode, lastReceSize, version, localCrc);
        }
    }

    private OtaStartListener listener;

    public void start(String mac, long flashCrc, long flashSize, int packSize, int packCount) {
        this.packSize = packSize;
        BleCommand command = BleCommandFactory.buildOtaStart(mac, flashCrc, flashSize, packSize, packCount);
        sendCommand(this, command);
    }


    public void setListener(OtaStartListener listener) {
        this.listener = listener;
    }

    public interface OtaStartListener {
        void onOtaStartResult(int errorCode, int lastReceSize, String version, long localCrc);
    }

    private int packSize;

    public int getPackSize() {
        return packSize;
    }
}
