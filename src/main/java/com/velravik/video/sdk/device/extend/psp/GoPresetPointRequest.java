/*
 * Builds a CallPsp command that moves a channel to a stored preset point. The constructor sets the
 * inherited request_id and cmd, then stores the channel as ch_no and the point ID as psp_id.
 */
package com.velravik.video.sdk.device.extend.psp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 转至预制点请求, request_id由客户端生成.
 */
public class GoPresetPointRequest extends DeviceExtendJsonRequest {

    private Body body;

    public GoPresetPointRequest(int requestId, int channelIndex, int presetPointId) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "CallPsp";
        this.body.ch_no = channelIndex;
        this.body.psp_id = presetPointId;
    }

    class Body {
        int ch_no;
        int psp_id;
    }
}
