/*
 * Builds a UserReg request that registers an account from a phone code, user name, registration
 * type and coreCode value.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.constant.v4.UserRegistType;

/**
 * 账号注册request
 */
public class UserRegistRequest extends V4BaseRequest {
    public UserRegistRequest(int seq, String phoneCode, String userName, UserRegistType userRegistType, String coreCode) {
        super("UserReg", seq);
        body.phone_code = phoneCode;
        body.user_name = userName;
        // userRegistType must not be null, because its getValue result is what gets stored as the
        // int user_type.
        body.user_type = userRegistType.getValue();
        body.core_code = coreCode;
    }

    public class Body {
        String phone_code;
        String user_name;
        int user_type;
        String core_code;
    }

    public Body body = new Body();
}
