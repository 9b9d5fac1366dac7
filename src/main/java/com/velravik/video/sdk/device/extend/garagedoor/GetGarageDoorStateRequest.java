/*
 * Builds a GetGarageDoorState query. The constructor sets the inherited request_id and cmd, and
 * the nested Body holds only the device ID, with no channel number.
 */
package com.velravik.video.sdk.device.extend.garagedoor;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

public class GetGarageDoorStateRequest extends DeviceExtendJsonRequest {

    public Body body;

    public GetGarageDoorStateRequest(int requestId, String deviceId) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "GetGarageDoorState";
        this.body.device_id = deviceId;
    }

    class Body {
        public String device_id;
    }
}
