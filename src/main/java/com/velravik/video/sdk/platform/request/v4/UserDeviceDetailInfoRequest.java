/*
 * Builds a UserDeviceDetailInfo request that asks for one device's binding details, identified
 * only by its device id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 用户 查询绑定信息 request
 */
public class UserDeviceDetailInfoRequest extends V4BaseRequest {
    public UserDeviceDetailInfoRequest(int seq, String id) {
        super("UserDeviceDetailInfo", seq);
        body.device_id = id;
    }

    public class Body {
        String device_id;
    }

    public Body body = new Body();
}
