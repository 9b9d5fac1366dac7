/*
 * Builds a GetSdStatus query for a device's card. The constructor sets the inherited request_id
 * and cmd, then puts the device ID and channel number into a nested Body.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取SD(TF)卡状态请求, request_id由客户端生成.
 */
public class DvGetSdStatusRequest extends DeviceExtendJsonRequest {

    private Body body;

    public DvGetSdStatusRequest(int requestId, String deviceId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetSdStatus";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
    }

    class Body {
        int chan_no;
        String device_id;
    }
}
