/*
 * Builds the SetHomeArea command to change an area; Body names the home and the area and carries
 * the area name, while the name and id go to the base request.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class SetHomeAreaRequest extends V4BaseRequest {
    public class Body{
        public String home_guid;
        public String area_guid;
        public String area_name;
    }
    public Body body = new Body();
    public SetHomeAreaRequest(int id ,String home_guid,String area_guid,String area_name){
        super("SetHomeArea",id);
        body.home_guid = home_guid;
        body.area_guid = area_guid;
        body.area_name = area_name;
    }
}
