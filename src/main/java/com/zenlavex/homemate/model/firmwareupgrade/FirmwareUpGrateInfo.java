/*
 * Only uid and deviceId have setters. The other fields are private with getters only, so they can
 * be filled only by code that writes fields directly, such as a reflection-based JSON parser, and
 * otherwise stay null or 0.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import java.io.Serializable;

/**
 * One firmware of a device that the server offers to upgrade (an item of "firmwareArray"):
 * type ("softwareVersion" or "systemVersion"), new version, download url, md5, description and
 * whether the upgrade is forced (1). uid and deviceId are filled from the payload around it.
 */
public class FirmwareUpGrateInfo implements Serializable {
    private String uid;
    private String deviceId;
    private String type;
    private String newVersion;
    private String downloadUrl;
    private String md5;
    private String description;
    /**
     * An int, not a boolean, so the parsed value can be any number; only 1 is described as forced.
     */
    private int isForce;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the int flag despite the boolean-style name; an unset field reads 0.
     */
    public int isForce() {
        return isForce;
    }

    @Override
    public String toString() {
        // md5 and description are left out of the printed text.
        return "FirmwareUpGrateInfo{" +
                "uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", type='" + type + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", isForce=" + isForce +
                '}';
    }
}
