/*
 * Builds a paged UserGetLike request; index and count go to the base class rather than the body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/**
 * 获取设备列表 request
 */
public class UserGetLikeRequest extends V4BaseRequest {
    public UserGetLikeRequest(int seq, int index, int count) {
        super("UserGetLike", seq, index, count);

    }

    /**
     * Holds no fields, because every parameter of this request goes to the superclass constructor.
     */
    public class Body {

    }

    public Body body = new Body();
}
