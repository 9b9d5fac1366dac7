/*
 * Builds a request whose body carries the phone code, user name, verification code, password and
 * location text.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.entity.Location;

/**
 * 用户请求通用接口(登录或者注册) request
 */
public class UserRegCheckRequest extends V4BaseRequest {

    public UserRegCheckRequest(int seq, String code, String userName, String verifyCode, String passwd, Location location) {
        // The command name passed up is UserRegCheckV2, which differs from the class name.
        super("UserRegCheckV2", seq);
        body.phone_code = code;
        body.user_name = userName;
        body.verification_code = verifyCode;
        body.user_pass = passwd;
        // A null location becomes a single comma, the same rule UserDeviceAddRequest uses.
        if (location == null) {
            body.location = ",";
        } else {
            body.location = location.toString();
        }
    }

    public class Body {
        String phone_code;
        String user_name;
        String verification_code;
        String user_pass;
        String location;
    }

    public Body body = new Body();
}
