/*
 * Holds firmware version information for a device in two parallel groups, one for the main
 * firmware and one for the wifi module. Each group has its own id, RomStatus, version, current
 * version, creation time and change log. Every value has its own setter, and none is derived from
 * another.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.RomStatus;

/**
 * 设备固件版本信息
 */
public class DeviceRomInfo {

    private String deviceId;
    private RomStatus romStatus;
    /**
     * romVersion and romCurVersion are separate strings. Nothing here compares them, so deciding
     * whether they differ is left to whoever reads this object.
     */
    private String romVersion;
    private String romCurVersion;
    /**
     * Both creation time fields are longs that read 0 when never set.
     */
    private long createTime;
    private String changeLog;
    /**
     * The wifi group mirrors the fields above one for one, so keep the two groups in step when
     * adding a field.
     */
    private String wifiDeviceId;
    private RomStatus wifiRomStatus;
    private String wifiRomVersion;
    private String wifiRomCurVersion;
    private long wifiCreateTime;
    private String wifiChangeLog;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRomStatus(RomStatus romStatus) {
        this.romStatus = romStatus;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setRomCurVersion(String romCurVersion) {
        this.romCurVersion = romCurVersion;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setWifiDeviceId(String wifiDeviceId) {
        this.wifiDeviceId = wifiDeviceId;
    }

    public void setWifiRomStatus(RomStatus wifiRomStatus) {
        this.wifiRomStatus = wifiRomStatus;
    }

    public void setWifiRomVersion(String wifiRomVersion) {
        this.wifiRomVersion = wifiRomVersion;
    }

    public void setWifiRomCurVersion(String wifiRomCurVersion) {
        this.wifiRomCurVersion = wifiRomCurVersion;
    }

    public void setWifiCreateTime(long wifiCreateTime) {
        this.wifiCreateTime = wifiCreateTime;
    }

    public void setWifiChangeLog(String wifiChangeLog) {
        this.wifiChangeLog = wifiChangeLog;
    }
}
