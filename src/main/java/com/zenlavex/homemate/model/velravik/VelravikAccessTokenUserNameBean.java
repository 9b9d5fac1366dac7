/*
 * A Serializable pair of a user name and an access token, both plain strings stored as given.
 * Either one stays null until its setter is called.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class VelravikAccessTokenUserNameBean implements Serializable {
    private String userName;
    private String accessToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
