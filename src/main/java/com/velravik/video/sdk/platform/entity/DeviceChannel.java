/*
 * Immutable pair of a device id and a channel number, fixed at construction and read through
 * getters, with no check on either value.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 设备的一个通道
 */
public class DeviceChannel {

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
