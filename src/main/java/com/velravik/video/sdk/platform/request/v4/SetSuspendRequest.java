/*
 * Builds a SetSuspend request whose body names a device and the sleep level to set for it.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 睡眠状态设置request
 */
public class SetSuspendRequest extends V4BaseRequest {
    public SetSuspendRequest(int seq, String id, int level) {
        super("SetSuspend", seq);
        body.device_id = id;
        // The level is copied as given, and no range is checked here.
        body.level = level;
    }

    public class Body {
        String device_id;
        int level;
    }

    public Body body = new Body();
}
