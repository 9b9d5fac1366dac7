/*
 * Builds the command sent under the name QuiteHome; Body carries just the home id, and the base
 * request gets the name and id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class QuiteHomeRequest extends V4BaseRequest{
    public class Body{
        public String home_guid;
    }
    public Body body = new Body();
    public QuiteHomeRequest(int id,String home_guid){
        super("QuiteHome",id);
        body.home_guid = home_guid;
    }
}
