/*
 * Holds the credentials that Auth.getAuthUserInfoList reads into its headers, plus the token
 * secret that only goes into the request signature. All fields start null and are set one by one
 * through plain setters.
 */
package com.velravik.video.sdk.platform.auth;

public class AuthInfo {
    private String mClientId;
    private String mAccessToken;
    private String mVelravikUid;
    private String mTokenSecret;

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setVelravikUid(String velravikUid) {
        this.mVelravikUid = velravikUid;
    }

    public String getVelravikUid() {
        return mVelravikUid;
    }

    public void setTokenSecret(String tokenSecret) {
        this.mTokenSecret = tokenSecret;
    }

    public String getTokenSecret() {
        return mTokenSecret;
    }

    /**
     * The text includes every field, the token secret among them.
     */
    @Override
    public String toString() {
        return "AuthInfo : [ "
                + "ClientId = " + mClientId
                + "; AccessToken = " + mAccessToken
                + "; VelravikUid = " + mVelravikUid
                + "; TokenSecret = " + mTokenSecret +"]";
    }
}
