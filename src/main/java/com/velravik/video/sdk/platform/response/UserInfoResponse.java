/*
 * User profile Strings: name, like name, sign text and photo URL.
 */
package com.velravik.video.sdk.platform.response;

public class UserInfoResponse {

    public String user_name;
    public String like_name;
    public String sign_text;
    public String photo_url;
}
