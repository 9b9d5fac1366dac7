/*
 * Builds a UserDeviceDel request whose body holds one device id, copied as given with no null
 * check.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceDelRequest extends BaseVideoRequest {

    @SuppressWarnings("unused")
    public Body body;

    public UserDeviceDelRequest(int requestId, String deviceId) {
        super("UserDeviceDel", requestId);
        body = new Body();
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
