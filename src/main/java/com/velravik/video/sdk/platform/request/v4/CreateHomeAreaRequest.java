/*
 * Builds the CreateHomeArea command; the base request takes the name and id, while Body holds the
 * home identifier and the new area's name.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class CreateHomeAreaRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
        String area_name;
    }
    public Body body = new Body();
    public CreateHomeAreaRequest(int id,String home_guid,String area_name){
        super("CreateHomeArea",id);
        body.home_guid = home_guid;
        body.area_name = area_name;
    }
}
