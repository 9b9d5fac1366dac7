/*
 * Builds an ObtainFloorLampLinkSwitchState query. The constructor sets the inherited request_id
 * and cmd, then stores the device ID and channel number in a nested Body. The answer can be
 * decoded with LinkSwitchState.getLinkSwitchState.
 */
package com.velravik.video.sdk.device.extend.floorlamp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 获取摄像头联动开关的状态: 打开/关闭, request_id由客户端生成.
 */
public class FloorLampObtainLinkSwitchStateRequest extends DeviceExtendJsonRequest {

    public Body body;

    /**
     * 获取摄像头联动开关的状态: 打开/关闭.
     *
     * @param deviceId     设备ID
     * @param channelIndex 通道号
     */
    public FloorLampObtainLinkSwitchStateRequest(int requestId, String deviceId, int channelIndex) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "ObtainFloorLampLinkSwitchState";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
    }

    class Body {
        int chan_no;
        String device_id;
    }
}
