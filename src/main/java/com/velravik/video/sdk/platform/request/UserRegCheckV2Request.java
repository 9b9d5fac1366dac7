/*
 * Builds a UserRegCheckV2 request that sends the phone code, user name, password, verification
 * code and location together in one body.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.Location;

public class UserRegCheckV2Request extends BaseVideoRequest {
    @SuppressWarnings("unused")
    private Body body;

    public UserRegCheckV2Request(int requestId, String phoneCode, String userName,
                                 String userPass, String verificationCode, Location mLocation) {
        super("UserRegCheckV2", requestId);
        body = new Body();
        body.phone_code = phoneCode;
        body.user_name = userName;
        body.verification_code = verificationCode;
        body.user_pass = userPass;
        // A null location is sent as ","; otherwise its toString form is used.
        if (mLocation == null) {
            body.location = ",";
        } else {
            body.location = mLocation.toString();
        }
    }

    /**
     * Unlike most bodies here, these fields are package-private, but the enclosing constructor
     * still fills them directly.
     */
    public class Body {
        String phone_code;
        String user_name;
        String verification_code;
        String user_pass;
        String location;
    }

}
