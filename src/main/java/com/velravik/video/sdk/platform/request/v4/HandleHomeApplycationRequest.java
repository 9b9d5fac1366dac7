/*
 * Builds the HandleHomeApplycation command, which answers a user's application to a home, naming
 * the home, the user and the chosen action.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.constant.v4.ApplycationAction;

public class HandleHomeApplycationRequest extends V4BaseRequest{
    public class Body{
        public String home_id;
        public String user_guid;
        public int action;
    }
    public Body body = new Body();
    public HandleHomeApplycationRequest(int id,String home_id,String user_guid,ApplycationAction action){
        super("HandleHomeApplycation",id);
        body.home_id = home_id;
        body.user_guid = user_guid;
        // The enum is stored as the integer from getValue(); a null action throws
        // NullPointerException here.
        body.action = action.getValue();
    }
}
