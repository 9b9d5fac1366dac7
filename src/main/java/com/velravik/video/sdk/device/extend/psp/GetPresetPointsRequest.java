/*
 * Builds a GetPsp request asking for the preset-point list of one channel. The constructor sets
 * the inherited request_id and cmd, and the nested Body holds only ch_no. GetPresetPointsResult
 * decodes the reply.
 */
package com.velravik.video.sdk.device.extend.psp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取预制点请求,请设备返回预制点列表, request_id由客户端生成.
 */
public class GetPresetPointsRequest extends DeviceExtendJsonRequest {

    private int page = 0;
    private int page_size = 0;
    private Body body;

    public GetPresetPointsRequest(int requestId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetPsp";
        this.body.ch_no = channelIndex;
    }

    class Body {
        int ch_no;
    }
}
