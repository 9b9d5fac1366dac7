/*
 * Pairs one device channel with its cloud storage state; the constructor sets both and getters
 * read them.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import java.io.Serializable;

/**
 * 设备通道的云存储开通状态
 */
public class CloudStateInfo implements Serializable {
    private String deviceId;
    private int channel;
    private CloudState cloudState;

    public CloudStateInfo(String deviceId, int channel, CloudState cloudState) {
        this.deviceId = deviceId;
        this.channel = channel;
        // May be null when the state comes from CloudState.getCloudState with an unknown code.
        this.cloudState = cloudState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CloudState getCloudState() {
        return cloudState;
    }
}
