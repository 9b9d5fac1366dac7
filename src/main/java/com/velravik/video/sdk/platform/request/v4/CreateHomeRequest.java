/*
 * Builds the CreateHome command from a home name and a location taken from a Point.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.entity.v4.Point;

public class CreateHomeRequest extends V4BaseRequest{
    public CreateHomeRequest(int id, String home_name, Point point){
        super("CreateHome", id);
        this.body.home_name = home_name;
        // Joins latitude and longitude with a comma, so 31.2 and 121.5 give "31.2,121.5"; a null
        // point throws NullPointerException here.
        this.body.home_location = new StringBuilder().append(point.latitude).append(",").append(point.longitude).toString();
    }

    public class Body{
        String home_name;
        String home_location;
    }
    public Body body = new Body();
}
