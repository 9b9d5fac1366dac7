/*
 * Stand-in for the EZ (Ezviz) open camera SDK entry point (com.videogo.openapi, not served): holds
 * the access token and talks to no cloud; no camera is ever signed in through it.
 */
package com.videogo.openapi;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
