/*
 * Records two independent outcome flags for a device, one for the wifi module and one for the main
 * firmware. Both default to false, so a result that was never set reads as a failure.
 */
package com.velravik.video.sdk.platform.entity.v4;

/**
 * 设备固件升级的结果
 */
public class RomUpdate {

    private String deviceId;
    private boolean wifiUpdateSuccess;
    private boolean romUpdateSuccess;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setWifiUpdateSuccess(boolean wifiUpdateSuccess) {
        this.wifiUpdateSuccess = wifiUpdateSuccess;
    }

    public void setRomUpdateSuccess(boolean romUpdateSuccess) {
        this.romUpdateSuccess = romUpdateSuccess;
    }
}
