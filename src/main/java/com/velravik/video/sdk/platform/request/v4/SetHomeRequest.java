/*
 * Builds the SetHome command for an existing home, given its id, a new name and a location.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.entity.v4.Point;

public class SetHomeRequest extends V4BaseRequest{
    public class Body{
        public String home_guid;
        public String home_name;
        public String home_location;
    }
    public Body body = new Body();
    public SetHomeRequest(int id,String home_guid,String home_name,Point home_location){
        super("SetHome",id);
        body.home_guid = home_guid;
        body.home_name = home_name;
        // Stores the location as "latitude,longitude", so 31.2 and 121.5 give "31.2,121.5"; a null
        // Point throws NullPointerException.
        body.home_location = new StringBuilder().append(home_location.latitude).append(",").append(home_location.longitude).toString();
    }
}
