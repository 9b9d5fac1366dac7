/*
 * Builds a UserDeviceAdd request that binds a device, carrying its id, like_name and location text
 * in the body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.entity.Location;

/**
 * 设备信息绑定 request
 */
public class UserDeviceAddRequest extends V4BaseRequest {
    public UserDeviceAddRequest(int seq, String id, String likeName, Location location) {
        super("UserDeviceAdd", seq);
        body.device_id = id;
        body.like_name = likeName;
        // Without a location, the field is set to a lone comma rather than left null; otherwise
        // the text from Location's own toString is used.
        if (location == null) {
            body.location = ",";
        } else {
            body.location = location.toString();
        }
    }

    public class Body {
        String device_id;
        String like_name;
        String location;
    }

    public Body body = new Body();
}
