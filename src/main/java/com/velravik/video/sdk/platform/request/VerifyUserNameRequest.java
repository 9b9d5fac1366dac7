/*
 * Builds a VerifyUserName request from a phone code, a user name, a code and an integer verify
 * type, which is sent as the raw int.
 */
package com.velravik.video.sdk.platform.request;

public class VerifyUserNameRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    private Body body;

    public VerifyUserNameRequest(int requestId, String phoneCode,
                                 String userName, String identificationCode, int verifyType) {
        super("VerifyUserName", requestId);
        body = new Body();
        body.phone_code = phoneCode;
        body.user_name = userName;
        // The identificationCode parameter fills the body field named verification_code.
        body.verification_code = identificationCode;
        body.verify_type = verifyType;
    }

    public class Body {
        public String phone_code;
        public String user_name;
        public int verify_type;
        public String verification_code;
    }
}
