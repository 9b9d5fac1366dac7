/*
 * Public-field shape of a reply that lists authorized users: a numeric code and a Body with two
 * lists, one of UserNameInfo entries and one of UserIdInfo entries, each carrying client_uid and
 * contact details.
 */
package com.velravik.video.sdk.platform.auth;

import java.util.List;

public class GetAuthUserInfoListResponse {

    /**
     * Nothing here sets defaults: code is 0 and body and its lists are null unless filled.
     */
    public int code;
    public Body body;

    public static class Body {
        public List<UserNameInfo> d_unamelist;
        public List<UserIdInfo> velravik_uidlist;
    }

    public static class UserNameInfo {
        public String client_uid;
        public String d_username;
        public String nick_name;
        public String user_email;
        public String user_phone;
    }

    public static class UserIdInfo {
        public String client_uid;
        public String velravik_uid;
        public String nick_name;
        public String user_email;
        public String user_phone;
    }
}
