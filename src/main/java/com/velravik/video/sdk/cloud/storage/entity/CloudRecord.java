/*
 * Mutable bean for one cloud recording segment: its device channel, start time, length and
 * recording type. Setters fill the fields and any field may keep its default. type can therefore
 * be null, which is also what CloudRecordType.getCloudRecordType returns for an unknown code.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import java.io.Serializable;

/**
 * 一段云录像
 */
public class CloudRecord implements Serializable {
    private String deviceId;
    private int channel;
    private long startTime;
    private int length;
    /**
     * Callers that read this should check for null, because a type built from an unknown code is
     * null.
     */
    private CloudRecordType type;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public CloudRecordType getType() {
        return type;
    }

    public void setType(CloudRecordType type) {
        this.type = type;
    }
}
