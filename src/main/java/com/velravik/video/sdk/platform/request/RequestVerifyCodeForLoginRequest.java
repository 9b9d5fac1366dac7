/*
 * Builds a request sent under the name CommonDeviceRecord, carrying the numeric user type and a
 * user name.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.UserType;

public class RequestVerifyCodeForLoginRequest extends BaseVideoRequest{
    public Body body = new Body();

    public RequestVerifyCodeForLoginRequest(int request_id, UserType userType, String user_name) {
        super("CommonDeviceRecord", request_id);
        // A null userType throws here.
        body.user_type = userType.getNum();
        body.user_name = user_name;
    }

    class Body {
        int user_type;
        String user_name;
    }
}
