/*
 * One cloud recording: source device and channel, start time and length as longs, and its
 * CloudRecordType. It has setters only, and no check is made that the times or the length are
 * non-negative.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.CloudRecordType;

public class CloudRecord {

    private String deviceId;
    private int channel;
    private long startTime;
    private long length;
    private CloudRecordType type;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setType(CloudRecordType type) {
        this.type = type;
    }
}
