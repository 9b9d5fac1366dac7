/*
 * Reads and writes four user settings in the "ViHome_SPF" file: a first-click marker, the
 * shake-accept switch, the keep-screen-on switch and a shake sensitivity number. Each setter
 * commits synchronously, so a getter called right after sees the new value. Every method calls
 * context.getSharedPreferences before its prefs null check. A null context therefore throws
 * NullPointerException.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppSettingsPrefs {
    private static final String prefsName = "ViHome_SPF";
    /**
     * Set only by markFirstClicked, and no method here clears it, so once it is marked it stays
     * true.
     */
    private static final String KEY_FIRST_CLICKED = "first_clicked";
    private static final String KEY_ACCEPT_SHAKE = "accept_shake";
    private static final String KEY_SCREEN_ON = "screen_on";
    private static final String KEY_SHAKE_SENSITIVITY = "shake_sensitivity";


    public static void markFirstClicked(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            Editor e = prefs.edit();
            e.putBoolean(KEY_FIRST_CLICKED, true);
            e.commit();
        }
    }

    /**
     * Returns false until markFirstClicked has run, and also when prefs is null.
     */
    public static boolean isFirstClicked(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(KEY_FIRST_CLICKED, false);
        }
        return false;
    }

    public static void setAcceptShake(Context context, boolean isAcceptShake) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            Editor e = prefs.edit();
            e.putBoolean(KEY_ACCEPT_SHAKE, isAcceptShake);
            e.commit();
        }
    }

    /**
     * Shake acceptance is off by default.
     */
    public static boolean isAcceptShake(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(KEY_ACCEPT_SHAKE, false);
        }
        return false;
    }

    public static void setScreenOn(Context context, boolean isScreenOn) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            Editor e = prefs.edit();
            e.putBoolean(KEY_SCREEN_ON, isScreenOn);
            e.commit();
        }
    }

    /**
     * Keep-screen-on is off by default.
     */
    public static boolean isScreenOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(KEY_SCREEN_ON, false);
        }
        return false;
    }

    /**
     * Stores the int exactly as given, with no range check, so callers must keep it within any
     * limits they need.
     */
    public static void setShakeSensitivity(Context context, int shakeSensitivity) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            Editor e = prefs.edit();
            e.putInt(KEY_SHAKE_SENSITIVITY, shakeSensitivity);
            e.commit();
        }
    }

    /**
     * Falls back to 50 both when nothing was stored and when prefs is null.
     */
    public static int getShakeSensitivity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getInt(KEY_SHAKE_SENSITIVITY, 50);
        }
        return 50;
    }

}
