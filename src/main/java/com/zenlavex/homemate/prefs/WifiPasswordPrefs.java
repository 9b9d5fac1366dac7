/*
 * Keeps one Wi-Fi password per SSID in the "wifi" preferences file under "password_" plus the
 * SSID, committed synchronously. An unknown SSID reads as null.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class WifiPasswordPrefs {
    public static void saveWifiPassword(Context context, String ssid, String password) {
        // A null context or SSID skips the save; the password itself is not checked.
        if (context == null || ssid == null) {
            return;
        }
        Editor editor = context.getSharedPreferences("wifi", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putString("password_" + ssid, password);
            editor.commit();
        }
    }

    public static String getWifiPassword(Context context, String ssid) {
        // Unlike saving, reading needs a non-null context.
        SharedPreferences prefs = context.getSharedPreferences("wifi", Context.MODE_PRIVATE);
        if (prefs == null) {
            return null;
        }
        return prefs.getString("password_" + ssid, null);
    }
}
