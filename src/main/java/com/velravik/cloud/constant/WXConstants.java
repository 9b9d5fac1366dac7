package com.velravik.cloud.constant;

/**
 * wx constants
 */
public class WXConstants {

    /**
     * 微信API WX_APP_ID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
