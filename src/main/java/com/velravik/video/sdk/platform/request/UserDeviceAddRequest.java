/*
 * Builds a UserDeviceAdd request from a device id, an optional nickname and an optional location.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.Location;

public class UserDeviceAddRequest extends BaseVideoRequest {

    @SuppressWarnings("unused")
    public Body body;

    public UserDeviceAddRequest(int requestId, String deviceId, String likeName, Location mLocation) {
        super("UserDeviceAdd", requestId);
        body = new Body();
        body.device_id = deviceId;
        body.like_name = likeName;
        // like_name is first set as given, then replaced with an empty string when it is null.
        if (likeName == null) {
            body.like_name = "";
        }
        // A null location is sent as ","; otherwise its toString form is used.
        if (mLocation == null) {
            body.location = ",";
        } else {
            body.location = mLocation.toString();
        }
    }

    private class Body {
        public String device_id;//设备id
        public String like_name;//设备昵称
        public String location;//用户设置的位置信息
    }
}
