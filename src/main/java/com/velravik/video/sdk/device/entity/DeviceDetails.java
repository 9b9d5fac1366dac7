/*
 * Describes the details a device reports: API and ROM versions, channel count, id, integer type,
 * name, serial and SD card space. Only the two SD card fields have getters. The other fields are
 * written through setters and come out only through serialization or reflection.
 */
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

/**
 * 设备详细信息
 */
public class DeviceDetails implements Serializable {
    private String apiVersion;
    private int channelNum;
    private String deviceId;
    private int deviceType;
    private String name;
    private String romVersion;
    /**
     * No check keeps sdcardFree at or below sdcardSize, and both longs are stored as given.
     */
    private long sdcardFree; // SD卡剩余空间
    private long sdcardSize; // SD卡总空间
    private String sn;

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public long getSdcardFree() {
        return sdcardFree;
    }

    public void setSdcardFree(long sdcardFree) {
        this.sdcardFree = sdcardFree;
    }

    public long getSdcardSize() {
        return sdcardSize;
    }

    public void setSdcardSize(long sdcardSize) {
        this.sdcardSize = sdcardSize;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
