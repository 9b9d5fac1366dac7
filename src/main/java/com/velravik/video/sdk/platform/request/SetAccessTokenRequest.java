/*
 * Builds a UserAuth request that replaces the inherited session key with one derived from the user
 * name and password, and sets the app device id.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.comm.entity.AppType;

public class SetAccessTokenRequest extends BaseVideoRequest {

    public SetAccessTokenRequest(int request_id, String user_name, String passawrd, String Did, AppType appType ,String appLang, String location ) {
        super("UserAuth", request_id);
        session_key = createSessionKey(user_name,passawrd);
        setAppDid( Did);
        // A null language or location becomes an empty string; appType must be non-null, since
        // getNum is called on it.
        if (appLang == null)
            appLang = "";
        if (location == null) {
            location = "";
        }
        body.app_type = appType.getNum();
        body.app_lang = appLang;
        body.location = location;
    }

    private class Body{
        public int app_type;
        public String app_lang;
        public String location;
    }

    public Body body = new Body();

}
