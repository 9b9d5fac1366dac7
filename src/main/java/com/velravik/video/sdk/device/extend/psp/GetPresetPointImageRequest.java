/*
 * Builds a GetPspImage request for one preset point. The constructor sets the inherited request_id
 * and cmd, then stores the channel under ch_no and the point ID under psp_id. No device ID is
 * included.
 */
package com.velravik.video.sdk.device.extend.psp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取预制点图片请求, request_id由客户端生成.
 */
public class GetPresetPointImageRequest extends DeviceExtendJsonRequest {

    private Body body;

    public GetPresetPointImageRequest(int requestId, int channelIndex, int presetPointId) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetPspImage";
        this.body.ch_no = channelIndex;
        this.body.psp_id = presetPointId;
    }

    class Body {
        int ch_no;
        int psp_id;
    }
}
