/*
 * Details of a client build: version, download URL, file MD5, update text and update time. It has
 * setters only, each storing its value unchanged; strings start null and updateTime starts at 0.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 客户端版本信息
 */
public class ClientUpdateInfo {

    private String version;
    private String url;
    private String fileMD5;
    private String updateInfo;
    private long updateTime;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
