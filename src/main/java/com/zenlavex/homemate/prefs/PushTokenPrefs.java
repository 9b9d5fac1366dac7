/*
 * Keeps push tokens and a receive-notification switch under fixed, user-independent keys in
 * PrefsHelper's shared file. Both token getters return an empty string when no token was stored.
 */
package com.zenlavex.homemate.prefs;

public class PushTokenPrefs extends PrefsHelper {

    public static String getFcmToken() {
        return getString3("fcm_token", "");
    }

    public static void setHuaweiToken(String token) {
        setString("huawei_token", token);
    }

    public static String getHuaweiToken() {
        return getString3("huawei_token", "");
    }

    public static boolean isHuaweiNotifyEnabled() {
        return getBoolean3("huawei_enable_receive_notify_msg", false);
    }

    /**
     * Returns whether the commit succeeded, or false when no context is available.
     */
    public static boolean setHuaweiNotifyEnabled(boolean enable) {
        return setBoolean("huawei_enable_receive_notify_msg", enable);
    }

}
