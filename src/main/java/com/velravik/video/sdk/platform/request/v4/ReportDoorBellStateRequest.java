/*
 * Builds the ReportDoorBellState command from a push id, a user id and an integer state, all
 * copied unchanged into Body, with the name and id going to the base request.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

/** 客户端上报门铃状态
 */

public class ReportDoorBellStateRequest extends V4BaseRequest{
    public class Body{
        String push_id;
        String user_id;
        int state;
    }

    public Body body = new Body();
    public ReportDoorBellStateRequest(int id, String push_id ,String user_id,int state){
        super("ReportDoorBellState", id);
        body.push_id = push_id;
        body.user_id = user_id;
        body.state = state;
    }
}
