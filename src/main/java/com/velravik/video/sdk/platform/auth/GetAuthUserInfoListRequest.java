/*
 * Gson model for the user info request, and Auth serialises it both for the signature and for the
 * body. Gson uses the field names as JSON keys, so renaming cmd, body, request_id or the list
 * fields changes what is sent and what is signed.
 */
package com.velravik.video.sdk.platform.auth;

import java.util.List;

public class GetAuthUserInfoListRequest {

    private String cmd = "UserInfoList";
    private Body body = new Body();
    private int request_id;

    class Body {
        public List<String> d_usernames;
        public List<String> velravik_uids;
    }

    public GetAuthUserInfoListRequest(int requestId, List<String> d_usernames, List<String> velravik_uids) {
        request_id = requestId;
        // The lists are stored by reference. Null lists are left out of Gson's output by default.
        body.d_usernames = d_usernames;
        body.velravik_uids = velravik_uids;
    }

}
