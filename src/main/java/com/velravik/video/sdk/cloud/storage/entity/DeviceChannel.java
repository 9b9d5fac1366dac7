/*
 * Names one channel of a device by device id and channel number, fixed at construction and read
 * through getters.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 设备通道
 */
public class DeviceChannel implements Serializable {
    private String deviceId;
    private int channel;

    public DeviceChannel(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }
}
