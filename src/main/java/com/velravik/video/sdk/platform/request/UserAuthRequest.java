/*
 * Builds a UserAuth request. The session key comes from the username and password through the
 * inherited createSessionKey, and the app device id is stored through setAppDid. The body carries
 * the app type, language and location.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.platform.entity.Location;

public class UserAuthRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
	public Body body;

    public UserAuthRequest(int requestId, String username, String userPwd,
    					   String appDid, AppType appType, String appLang, Location mLocation) {
        super("UserAuth", requestId);
        body = new Body();

        session_key = createSessionKey(username, userPwd);
        setAppDid(appDid);
        // A null language becomes an empty string and a null location becomes ",", so a missing
        // language or location still yields a value.
        if (appLang == null) {
            appLang = "";
        }
        if(mLocation == null){
        	body.location = ",";
        }else{
        	body.location = mLocation.toString();
        }
        body.app_type = appType.getNum();
        body.app_lang = appLang;
    }
    
    
    private class Body {
    	
        public int app_type;
        public String app_lang;
        public String location;
    }
}
