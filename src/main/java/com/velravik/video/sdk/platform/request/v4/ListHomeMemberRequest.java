/*
 * Builds the ListHomeMember command; Body holds only the home id whose members are listed.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class ListHomeMemberRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
    }
    public Body body = new Body();
    public ListHomeMemberRequest(int id,String home_guid){
        super("ListHomeMember",id);
        this.body.home_guid = home_guid;
    }
}
