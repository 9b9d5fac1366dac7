/*
 * A Serializable holder for four strings that are set together: danaUserName, danaUID, accessToken
 * and tokenSecret. The setters store values without checks, and unset fields stay null.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class VelravikGetTokenBean implements Serializable {
    private String danaUserName;
    private String danaUID;
    private String accessToken;
    /**
     * tokenSecret sits in the same Serializable object as accessToken, so serializing this bean
     * writes both.
     */
    private String tokenSecret;

    public String getDanaUserName() {
        return danaUserName;
    }

    public void setDanaUserName(String danaUserName) {
        this.danaUserName = danaUserName;
    }

    public String getDanaUID() {
        return danaUID;
    }

    public void setDanaUID(String danaUID) {
        this.danaUID = danaUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
