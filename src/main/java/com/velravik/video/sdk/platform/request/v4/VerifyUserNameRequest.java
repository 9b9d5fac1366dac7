/*
 * Builds a VerifyUserName request whose body carries the phone code, user name, verification code
 * and an integer verify type.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;
import com.velravik.video.sdk.platform.constant.v4.VerifyType;

/**
 * 忘记密码/重置密码 校验账号 request
 */
public class VerifyUserNameRequest extends V4BaseRequest {
    public VerifyUserNameRequest(int seq, String code, String userName, String verifyCode, VerifyType verifyType) {
        super("VerifyUserName", seq);
        body.phone_code = code;
        body.user_name = userName;
        body.verification_code = verifyCode;
        // verifyType must not be null; only its getValue integer is stored, not the enum itself.
        body.verify_type = verifyType.getValue();
    }

    public class Body {
        String phone_code;
        String user_name;
        String verification_code;
        int verify_type;
    }

    public Body body = new Body();
}
