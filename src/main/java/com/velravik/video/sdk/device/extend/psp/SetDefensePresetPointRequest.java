/*
 * Builds a SetPspDef command that makes one preset point the default for a channel. The
 * constructor sets the inherited request_id and cmd, then stores ch_no and psp_id in a nested
 * Body.
 */
package com.velravik.video.sdk.device.extend.psp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 设置默认预置点请求, request_id由客户端生成.
 */
public class SetDefensePresetPointRequest extends DeviceExtendJsonRequest {

    private Body body;

    public SetDefensePresetPointRequest(int requestId, int channelNo, int presetPointId) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "SetPspDef";
        this.body.ch_no = channelNo;
        this.body.psp_id = presetPointId;
    }

    class Body {
        int ch_no;
        int psp_id;
    }
}
