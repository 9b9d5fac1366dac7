/*
 * Builds the RemoveHome command; its Body carries only the home id, and the base request takes the
 * name and id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class RemoveHomeRequest extends V4BaseRequest{
    public class Body{
        public String home_guid;
    }
    public Body body = new Body();
    public RemoveHomeRequest(int id,String home_guid){
        super("RemoveHome",id);
        body.home_guid = home_guid;
    }
}
