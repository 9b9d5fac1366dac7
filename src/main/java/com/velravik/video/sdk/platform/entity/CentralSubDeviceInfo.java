/*
 * Holds a device id, a centerDeviceId, a name and a WorkState. It has setters but no getters, and
 * every field stays null until set.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.WorkState;

public class CentralSubDeviceInfo {

    private String deviceId;
    private String centerDeviceId;
    private String deviceName;
    private WorkState workState;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }
}
