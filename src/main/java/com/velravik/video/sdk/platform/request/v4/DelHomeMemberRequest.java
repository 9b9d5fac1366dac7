/*
 * Builds the DelHomeMember command; Body names the home and the user to take out of it, and the
 * base request gets the command name and id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class DelHomeMemberRequest extends V4BaseRequest{
    public class Body {
        String home_guid;
        String user_guid;
    }
    public Body body = new Body();
    public DelHomeMemberRequest(int id, String home_guid, String user_guid) {
        super("DelHomeMember", id);
        this.body.home_guid = home_guid;
        this.body.user_guid = user_guid;
    }
}
