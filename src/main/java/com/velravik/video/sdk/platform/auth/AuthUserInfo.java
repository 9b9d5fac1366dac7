/*
 * Mutable record of one authorized user's ids, user name and contact details (nickname, email,
 * phone). It has setters but no getters, so nothing in this class reads the values back.
 */
package com.velravik.video.sdk.platform.auth;

/**
 * 授权用户的信息
 */
public class AuthUserInfo {

    private String clientUid;
    private String velravikUid;
    private String velravikUserName;
    private String nickName;
    private String userEmail;
    private String userPhone;

    /**
     * Each setter stores its argument as given, with no null or format check; fields not set stay
     * null.
     */
    public void setClientUid(String clientUid) {
        this.clientUid = clientUid;
    }

    public void setVelravikUid(String velravikUid) {
        this.velravikUid = velravikUid;
    }

    public void setVelravikUserName(String velravikUserName) {
        this.velravikUserName = velravikUserName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
