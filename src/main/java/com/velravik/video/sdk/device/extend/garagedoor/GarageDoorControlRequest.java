/*
 * Builds a GarageDoorControl command. The constructor sets the inherited request_id and cmd, and
 * the nested Body holds only the device ID, with no channel and no target state.
 */
package com.velravik.video.sdk.device.extend.garagedoor;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

public class GarageDoorControlRequest extends DeviceExtendJsonRequest {

    public Body body;

    public GarageDoorControlRequest(int requestId, String deviceId) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GarageDoorControl";
        this.body.device_id = deviceId;
    }

    class Body {
        public String device_id;
    }
}
