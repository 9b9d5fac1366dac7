/*
 * Describes one recorded video segment on a device channel: the storage site, path, size,
 * RecordType, start time and length.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.RecordType;

public class VideoRecordInfo {

    private String deviceId;
    private int channel;
    private RecordStoreSite site;
    private String path;
    /**
     * An int, so sizes above Integer.MAX_VALUE cannot be held. The unit is whatever the caller
     * passes.
     */
    private int size;
    private RecordType type;
    private long startTime;
    /**
     * A long with no unit conversion here. startTime plus length gives the segment's end only if
     * both are in the same unit.
     */
    private long length;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSite(RecordStoreSite site) {
        this.site = site;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
