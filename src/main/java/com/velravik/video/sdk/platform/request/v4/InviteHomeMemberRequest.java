/*
 * Builds the InviteHomeMember command; Body names the home and the user being invited, and the
 * base request receives the command name and id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class InviteHomeMemberRequest extends V4BaseRequest{
    public class Body{
        public String home_id;
        public String user_guid;
    }
    public Body body = new Body();
    public InviteHomeMemberRequest(int id, String home_id, String user_guid){
        super("InviteHomeMember", id);
        body.home_id = home_id;
        body.user_guid = user_guid;
    }
}
