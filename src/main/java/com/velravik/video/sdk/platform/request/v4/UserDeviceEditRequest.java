/*
 * Builds a UserDeviceEdit request that changes the like_name stored for one device, identified by
 * its id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 设备信息更新 request
 */
public class UserDeviceEditRequest extends V4BaseRequest {
    public UserDeviceEditRequest(int seq, String id, String likeName) {
        super("UserDeviceEdit", seq);
        body.device_id = id;
        // likeName is copied unchanged, so a null stays null.
        body.like_name = likeName;

    }

    public class Body {
        String device_id;
        String like_name;
    }

    public Body body = new Body();
}
