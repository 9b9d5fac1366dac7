/*
 * Builds a GetRecordStatus query. The constructor sets the inherited request_id and cmd, then
 * stores the device ID and channel number in a nested Body that has no other fields.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取记录状态
 */
public class DvGetRecordStatusRequest extends DeviceExtendJsonRequest {

    private Body body;

    public DvGetRecordStatusRequest(int requestId, String deviceId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetRecordStatus";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
    }

    class Body {
        int chan_no;
        String device_id;
    }
}
