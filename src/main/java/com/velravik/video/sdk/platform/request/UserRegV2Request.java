/*
 * Builds a UserRegV2 request carrying the phone code, user name, numeric UserType code and core
 * code; unlike UserReg, it includes no password.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.UserType;

public class UserRegV2Request extends BaseVideoRequest {

    @SuppressWarnings("unused")
    private Body body;

    public UserRegV2Request(int requestId, String phoneCode, String userName,
                            UserType userType, String coreCode) {
        super("UserRegV2", requestId);
        body = new Body();
        body.phone_code = phoneCode;
        body.user_name = userName;
        // Passing a null userType throws NullPointerException from this call.
        body.user_type = userType.getNum();
        body.core_code = coreCode;
    }

    public class Body {
        String phone_code;
        String user_name;
        int user_type;
        String core_code;
    }

}
