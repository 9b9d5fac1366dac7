/*
 * Builds the ListHomeArea command, which asks for the areas of the home named by home_guid in
 * Body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class ListHomeAreaRequest extends V4BaseRequest{
    public class Body{
        public String home_guid;
    }
    public Body body = new Body();
    public ListHomeAreaRequest(int id,String home_guid){
        super("ListHomeArea",id);
        body.home_guid = home_guid;
    }
}
