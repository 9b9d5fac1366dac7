/*
 * Builds a UserDeviceEdit request that carries a device id and its new nickname.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceEditRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    public Body body;

    public UserDeviceEditRequest(int requestId, String deviceId, String likeName) {
        super("UserDeviceEdit", requestId);
        body = new Body();
        body.device_id = deviceId;
        body.like_name = likeName;
        // A null nickname overwrites the assignment above with an empty string.
        if (likeName == null) {
            body.like_name = "";
        }
    }

    private class Body {
        public String device_id;
        public String like_name;
    }
}
