/*
 * Builds the HandleHomeInvitation command for a home id and a reply action, which the constructor
 * stores as the integer getValue() returns, so a null action throws.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.constant.v4.InvitationAction;

public class HandleHomeInvitationRequest extends V4BaseRequest{
    public class Body{
        public String home_id;
        public int action;
    }
    public Body body = new Body();
    public HandleHomeInvitationRequest(int id,String home_id,InvitationAction action){
        super("HandleHomeInvitation",id);
        body.home_id = home_id;
        body.action = action.getValue();
    }
}
