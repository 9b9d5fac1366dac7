/*
 * Builds a ControlFloorLampLinkSwitch command that sets the lamp's link switch on one device
 * channel. The constructor sets the inherited request_id and cmd, then fills a nested Body with
 * the device ID, channel number and switch code.
 */
package com.velravik.video.sdk.device.extend.floorlamp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

/**
 * 控制摄像头联动开关请求.
 */
public class FloorLampControlLinkSwitchRequest extends DeviceExtendJsonRequest {

    public Body body;

    /**
     * 控制摄像头联动开关
     *
     * @param requestId    request_id由客户端生成
     * @param deviceId     设备ID
     * @param channelIndex 通道号
     * @param state        灯联动开关状态
     */
    public FloorLampControlLinkSwitchRequest(int requestId, String deviceId, int channelIndex, LinkSwitchState state) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "ControlFloorLampLinkSwitch";
        this.body.device_id = deviceId;
        this.body.chan_no = channelIndex;
        // LinkSwitchState codes start at 1, so OPEN is sent as 1 and CLOSE as 2. A null state
        // throws NullPointerException.
        this.body.switch_state = state.getStateValue();
    }

    class Body {
        int chan_no;
        String device_id;
        int switch_state;
    }
}
