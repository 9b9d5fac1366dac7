/*
 * Builds a UserSetLike request that carries a device id and the integer active flag in its body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 设置星标 request
 */
public class UserSetLikeRequest extends V4BaseRequest {

    public UserSetLikeRequest(int seq, String id, int active) {
        super("UserSetLike", seq);
        body.device_id = id;
        // active is stored as given, with no check on its value.
        body.active = active;
    }

    public class Body {
        String device_id;
        int active;
    }

    public Body body = new Body();
}
