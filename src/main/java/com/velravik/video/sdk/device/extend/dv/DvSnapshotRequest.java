/*
 * Builds a Snapshot command for one device channel. The constructor sets the inherited request_id
 * and cmd, then stores the device ID and channel number in a nested Body.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 快照请求
 */
public class DvSnapshotRequest extends DeviceExtendJsonRequest {

    private Body body;

    public DvSnapshotRequest(int requestId, String deviceId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "Snapshot";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
    }

    class Body {
        int chan_no;
        String device_id;
    }
}
