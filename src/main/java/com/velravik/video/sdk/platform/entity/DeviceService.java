/*
 * Describes one service attached to a device: the device id, the service type and state as enum
 * constants, an expiry time and a free-form argument string. Values can be set only through the
 * setters.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;

/**
 * 设备的服务
 */
public class DeviceService {

    private String deviceId;
    /**
     * A primitive long, so an unset expiry reads 0. The unit is whatever the caller passes, since
     * nothing here converts it.
     */
    private long expireTime;
    private String serviceArg;
    private DeviceServiceState serviceState;
    private DeviceServiceType serviceType;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setServiceArg(String serviceArg) {
        this.serviceArg = serviceArg;
    }

    public void setServiceState(DeviceServiceState serviceState) {
        this.serviceState = serviceState;
    }

    public void setServiceType(DeviceServiceType serviceType) {
        this.serviceType = serviceType;
    }
}
