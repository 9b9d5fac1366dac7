/*
 * Builds a request sent under the command name SetSuspend, carrying a device id and the integer
 * level taken from the SuspendLevel constant.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.SuspendLevel;

public class SetSuspendLevelRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    private Body body;

    public SetSuspendLevelRequest(int requestId, String deviceId, SuspendLevel suspendLevel) {
        super("SetSuspend", requestId);
        body = new Body();
        body.device_id = deviceId;
        // A null suspendLevel throws NullPointerException here.
        body.level = suspendLevel.getLevel();
    }

    class Body {
        public String device_id;
        public int level;
    }
}
