/*
 * Builds a UserDeviceDel request whose body holds only the id of the device to unbind.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 用户信息解绑定 request
 */
public class UserDeviceDelRequest extends V4BaseRequest {
    public UserDeviceDelRequest(int seq, String id) {
        super("UserDeviceDel", seq);
        body.device_id = id;
    }

    public class Body {
        String device_id;
    }

    public Body body = new Body();
}
