/*
 * Pairs a device id with its current WorkState constant, with a getter and setter for each.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.WorkState;

public class DeviceWorkState {

    private String deviceId;
    /**
     * Package-private rather than private, so classes in this package can read or write it
     * directly, bypassing the accessors.
     */
    WorkState workState;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public WorkState getWorkState() {
        return workState;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }
}
