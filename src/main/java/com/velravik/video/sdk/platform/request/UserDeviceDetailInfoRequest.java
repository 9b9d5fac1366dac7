/*
 * Builds a UserDeviceDetailInfo request whose body holds just the device id; no paging values are
 * passed to the base constructor.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceDetailInfoRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    public Body body;

    public UserDeviceDetailInfoRequest(int requestId, String deviceId) {
        super("UserDeviceDetailInfo", requestId);
        body = new Body();
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
