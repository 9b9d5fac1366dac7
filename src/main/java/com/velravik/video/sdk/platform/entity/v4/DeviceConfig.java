/*
 * Pairs a device id with its configuration, kept as one raw string; nothing here parses or
 * validates that string.
 */
package com.velravik.video.sdk.platform.entity.v4;

/**
 * 设备配置
 */
public class DeviceConfig {

    private String deviceId;
    private String deviceConfig;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(String deviceConfig) {
        this.deviceConfig = deviceConfig;
    }
}
