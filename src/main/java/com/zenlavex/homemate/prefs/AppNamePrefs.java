/*
 * Stores and reads the app name under "app_name" through the shared helper, giving an empty string
 * when it is unset.
 */
package com.zenlavex.homemate.prefs;

public class AppNamePrefs extends PrefsHelper {

    public static void setAppName(String value) {
        setString("app_name", value);
    }

    public static String getAppName() {
        return getString3("app_name", "");
    }
}
