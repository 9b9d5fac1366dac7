/*
 * Builds the RemoveHomeDevice command; Body holds the home, device and area ids, the same three
 * fields AddHomeDevice uses, and the base request gets the name and id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class RemoveHomeDeviceRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
        String device_id;
        String area_guid;
    }
    public Body body = new Body();

    public RemoveHomeDeviceRequest(int id,String home_guid,String device_id,String area_guid) {
        super("RemoveHomeDevice", id);
        body.home_guid = home_guid;
        body.device_id = device_id;
        body.area_guid = area_guid;
    }
}
