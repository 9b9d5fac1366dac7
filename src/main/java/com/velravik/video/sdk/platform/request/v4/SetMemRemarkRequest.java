/*
 * Builds a member remark update sent as the command SetMemRemarks, with the home, the member's
 * user guid and the remark text held in Body.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class SetMemRemarkRequest extends V4BaseRequest{
    public class Body{
        String home_guid;
        String remark;
        String user_guid;
    }
    public Body body = new Body();
    public SetMemRemarkRequest(int id, String home_guid,String remark,String user_guid){
        super("SetMemRemarks",id);
        body.home_guid = home_guid;
        body.remark = remark;
        body.user_guid = user_guid;
    }
}
