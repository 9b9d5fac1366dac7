/*
 * Builds the ApplyHomeMember command, passing the name and id to the base request and the home id
 * through Body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class ApplyHomeMemberRequest extends V4BaseRequest{

    public ApplyHomeMemberRequest(int id, String home_id){
        super("ApplyHomeMember", id);
        body.home_id = home_id;
    }
    public class Body{
        public String home_id;
    }
    public Body body = new Body();
}
