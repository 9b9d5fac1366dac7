/*
 * Builds a GetSignalStatus query for one device channel. The constructor sets the inherited
 * request_id and cmd fields, then fills a nested Body with the device ID and channel number. Both
 * are copied as given, with no checks.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取信号状态请求, request_id由客户端生成.
 */
public class DvGetSignalStatusRequest extends DeviceExtendJsonRequest {

    private Body body;

    /**
     * @param requestId    请求ID
     * @param deviceId     设备ID
     * @param channelIndex 通道号
     */
    public DvGetSignalStatusRequest(int requestId, String deviceId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetSignalStatus";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
    }

    class Body {
        int chan_no;
        String device_id;
    }
}
