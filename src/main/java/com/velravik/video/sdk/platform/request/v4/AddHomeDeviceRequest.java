/*
 * Builds the AddHomeDevice command: the base request gets the command name and caller id, and the
 * nested Body carries the home, device and area identifiers.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class AddHomeDeviceRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
        String device_id;
        String area_guid;
    }
    public Body body = new Body();
    public AddHomeDeviceRequest(int id,String home_guid,String device_id,String area_guid){
        super("AddHomeDevice",id);
        body.home_guid = home_guid;
        body.device_id = device_id;
        body.area_guid = area_guid;
    }
}
