/*
 * Serializable firmware-update check result for one device, holding the update flag, the current
 * and newest ROM versions, the creation time, the change log, the download URL and the file MD5.
 * The fields are protected, so subclasses can read and set them directly as well as through the
 * accessors.
 */
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and any change
 * to the fields or members can make previously serialized instances unreadable.
 */
public class RomCheckInfo implements Serializable {

    /**
     * 设备ID
     */
    protected String deviceId;
    /**
     * 是否需要更新
     */
    protected boolean hasUpdate;
    /**
     * 最新ROM版本，若hasUpdate为false，此字段无效
     */
    protected String newestRomVersion;
    /**
     * 设备当前ROM版本
     */
    protected String currentRomVersion;
    /**
     * 创建时间
     */
    protected long createTime;
    /**
     * ROM变更日志
     */
    protected String changeLog;
    /**
     * 下载地址
     */
    protected String downUrl;
    /**
     * ROM文件MD5校验码
     */
    protected String fileMd5;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Getter for hasUpdate; its name combines the is prefix with the field name.
     */
    public boolean isHasUpdate() {
        return hasUpdate;
    }

    /**
     * The parameter name differs from the field; the value is stored in hasUpdate.
     */
    public void setHasUpdate(boolean needUpdate) {
        this.hasUpdate = needUpdate;
    }

    public String getNewestRomVersion() {
        return newestRomVersion;
    }

    public void setNewestRomVersion(String newestRomVersion) {
        this.newestRomVersion = newestRomVersion;
    }

    public void setCurrentRomVersion(String currentRomVersion) {
        this.currentRomVersion = currentRomVersion;
    }

    public String getCurrentRomVersion() {
        return currentRomVersion;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    /**
     * The accessors are named DownloadUrl while the field is downUrl.
     */
    public void setDownloadUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getDownloadUrl() {
        return downUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
