/*
 * Builds a UserReg request with a user name, password, user type, core code and phone code; the
 * UserType constant is sent as its numeric code.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.UserType;

public class UserRegRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    public Body body;

    public UserRegRequest(int requestId, String userName, String userPass,
                          UserType userType, String coreCode, String phoneCode) {
        super("UserReg", requestId);
        body = new Body();
        body.user_name = userName;
        body.user_pass = userPass;
        // A null userType throws NullPointerException here, so no request is constructed.
        body.user_type = userType.getNum();
        body.core_code = coreCode;
        body.phone_code = phoneCode;
    }

    private class Body {
        public String user_name;// 用户名
        public String user_pass;// 用户密码
        public int user_type;// 用户类型
        public String core_code;
        public String phone_code;
    }
}
