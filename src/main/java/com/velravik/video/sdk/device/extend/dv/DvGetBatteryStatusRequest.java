/*
 * Builds a GetBatteryStatus query for one device channel. The constructor sets the inherited
 * request_id and cmd, then copies the device ID and channel number into a nested Body. The request
 * carries nothing else.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取电池状态请求
 */
public class DvGetBatteryStatusRequest extends DeviceExtendJsonRequest {

    private Body body;

    /**
     * @param requestId    请求ID
     * @param deviceId     设备ID
     * @param channelIndex 通道号
     */
    public DvGetBatteryStatusRequest(int requestId, String deviceId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetBatteryStatus";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
    }

    class Body {
        int chan_no;
        String device_id;
    }
}
