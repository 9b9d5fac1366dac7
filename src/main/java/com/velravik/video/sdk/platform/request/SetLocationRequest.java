/*
 * Builds a SetLocation request from the location type's value, a guid and a location rendered as a
 * string.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.LocationType;
import com.velravik.video.sdk.platform.entity.Location;

public class SetLocationRequest extends BaseVideoRequest {
    public SetLocationRequest(int request_id, LocationType type, String guid, Location location) {
        super("SetLocation", request_id);
        body.type = type.getValue();
        body.guid = guid;
        // A null location is sent as a lone comma instead of null; otherwise the text comes from
        // Location's toString.
        if (location == null) {
            body.location = ",";
        } else {
            body.location = location.toString();
        }
    }

    class Body {
        int type;
        String guid;
        String location;
    }

    private Body body = new Body();

}
