/*
 * Builds the SetHomeDevice command; Body carries the home, device and area ids, and the base
 * request is given the command name and caller id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class SetHomeDeviceRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
        String device_id;
        String area_guid;
    }
    public Body body = new Body();
    public SetHomeDeviceRequest(int id,String home_guid,String device_id,String area_guid){
        super("SetHomeDevice",id);
        body.home_guid = home_guid;
        body.device_id = device_id;
        body.area_guid = area_guid;
    }
}
