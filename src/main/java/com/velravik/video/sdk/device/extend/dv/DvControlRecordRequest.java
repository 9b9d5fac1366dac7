/*
 * Builds a ControlRecord command that starts or stops recording on one channel of a device. The
 * constructor sets the inherited request_id and cmd fields, then fills a nested Body with the
 * device ID, channel number and action code.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

public class DvControlRecordRequest extends DeviceExtendJsonRequest {

    private Body body;

    /**
     * 控制记录的命令
     *
     * @param requestId    请求ID
     * @param deviceId     设备ID
     * @param channelIndex 控制通道号
     * @param action       记录动作
     */
    public DvControlRecordRequest(int requestId, String deviceId, int channelIndex, RecordAction action) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "ControlRecord";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
        // Stores RecordAction's numeric code rather than the enum, so CLOSE is sent as 0 and OPEN
        // as 1. A null action throws NullPointerException here.
        this.body.record_action = action.getAction();
    }

    class Body {
        int chan_no;
        String device_id;
        int record_action;
    }
}
