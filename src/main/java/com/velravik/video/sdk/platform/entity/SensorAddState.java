/*
 * Records, for one sensor device, its AddType, the id of its center device, an owner name and a
 * SensorIdLegitimacy value. Each value is written through its own setter.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.SensorIdLegitimacy;

public class SensorAddState {

    private String deviceId;
    private AddType addType;
    /**
     * Kept separately from deviceId; the two ids are never compared or checked against each other
     * here.
     */
    private String centerDeviceId;
    private String ownerName;
    private SensorIdLegitimacy eSensorIdLegitimacy;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAddType(AddType addType) {
        this.addType = addType;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void seteSensorIdLegitimacy(SensorIdLegitimacy eSensorIdLegitimacy) {
        this.eSensorIdLegitimacy = eSensorIdLegitimacy;
    }
}
