/*
 * Mutable row model that pairs a Device with its cloud state and its user cloud-service info. The
 * presenter fills the last two after construction, so either may still be null when the row is
 * drawn.
 */
package com.zenlavex.homemate.device.velravik.server;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.zenlavex.homemate.bo.Device;

/**
 * 摄像机云存储信息
 */

public class DeviceCloudInfo {

    public CloudState getCloudState() {
        return cloudState;
    }

    public void setCloudState(CloudState cloudState) {
        this.cloudState = cloudState;
    }

    /**
     * 开启状态
     */
    private CloudState cloudState;
    /**
     * Set once when the item is created.
     */
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public UserCloudInfo getCloudInfo() {
        return cloudInfo;
    }

    public void setCloudInfo(UserCloudInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    /**
     * 云存储信息
     */
    private UserCloudInfo cloudInfo;


}
