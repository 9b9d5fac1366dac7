/*
 * Describes one device channel for the cloud storage code. It holds the channel's identity, its
 * display data, its device and product kind, and flags for support, online status and whether
 * cloud storage is open. Every value comes in through the constructor and is read through a
 * getter; the class has no setters, so nothing changes after construction.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;
import java.io.Serializable;

/**
 * 云存储业务使用的设备信息
 */
public class CloudDeviceInfo implements Serializable {
    private String deviceId;
    /**
     * Paired with deviceId, as in DeviceChannel and CloudStateInfo, to name one channel of a
     * device.
     */
    private int channel;
    private String alias;
    private DeviceType deviceType;
    private CloudProductType cloudProductType;
    /**
     * Stored apart from openCloudStorage, so the constructor accepts any combination of the two
     * flags.
     */
    private boolean support;
    private String picUrl;
    private boolean online;
    private boolean openCloudStorage;

    /** A camera as the host app hands it to the SDK (VelravikCloud.setDataToCloud). */
    public CloudDeviceInfo(String deviceId, int channel, String alias, DeviceType deviceType, CloudProductType cloudProductType,
                           boolean support, String picUrl, boolean online, boolean openCloudStorage) {
        // Values are stored as given. Null strings or enums are accepted and come back unchanged
        // from the getters.
        this.deviceId = deviceId;
        this.channel = channel;
        this.alias = alias;
        this.deviceType = deviceType;
        this.cloudProductType = cloudProductType;
        this.support = support;
        this.picUrl = picUrl;
        this.online = online;
        this.openCloudStorage = openCloudStorage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public String getAlias() {
        return alias;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public CloudProductType getCloudProductType() {
        return cloudProductType;
    }

    public boolean isSupport() {
        return support;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isOpenCloudStorage() {
        return openCloudStorage;
    }
}
