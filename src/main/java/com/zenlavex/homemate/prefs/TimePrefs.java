/*
 * Stores two timestamps in seconds, each in its own preferences file: the time the app went to the
 * background, and a version time. Both are saved as currentTimeMillis()/1000, so they are Unix
 * seconds. Access to each file synchronizes on a string literal, which Java interns, so every
 * block using the same literal shares one monitor.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.util.AppLogger;

public class TimePrefs {
    private static final String TAG = TimePrefs.class.getSimpleName();

    public static void clearTimes(Context context) {
        // Clears only the background-time file; the version time is kept.
        synchronized ("HomeMateBackgroundTime") {
            Editor e = context.getSharedPreferences("HomeMateBackgroundTime_KEY", Context.MODE_PRIVATE).edit();
            e.clear();
            e.apply();
        }
    }

    public static void saveBackgroundTime(Context context) {
        AppLogger.getCommDebugLogger().debug("saveStartBackgroundTime()");
        if (context != null) {
            synchronized ("HomeMateBackgroundTime") {
                Editor e = context.getSharedPreferences("HomeMateBackgroundTime_KEY", Context.MODE_PRIVATE).edit();
                // Integer division drops the milliseconds; for example, 12345999 ms becomes 12345
                // s.
                e.putLong("HomeMateBackgroundTime", System.currentTimeMillis() / 1000);
                e.commit();
            }
        }
    }

    public static void saveVersionTime2(Context context) {
        AppLogger.getCommDebugLogger().debug("saveVersionTime()");
        if (context != null) {
            synchronized ("HomeMateVersionTime") {
                Editor e = context.getSharedPreferences("HomeMateVersionTime_KEY", Context.MODE_PRIVATE).edit();
                e.putLong("HomeMateVersionTime", System.currentTimeMillis() / 1000);
                e.commit();
            }
        }
    }

    public static long getBackgroundTime(Context context) {
        // Returns the current time in seconds both when there is no context and when nothing is
        // stored.
        long time = System.currentTimeMillis() / 1000;
        if (context == null) {
            return time;
        }
        synchronized ("HomeMateBackgroundTime") {
            SharedPreferences sp = context.getSharedPreferences("HomeMateBackgroundTime_KEY", Context.MODE_PRIVATE);
            time = sp.getLong("HomeMateBackgroundTime", System.currentTimeMillis() / 1000);
        }
        return time;
    }

    public static long getVersionTime(Context context) {
        // Without a context this returns the current time, but with a context and nothing stored
        // it returns 0.
        long time = System.currentTimeMillis() / 1000;
        if (context == null) {
            return time;
        }
        synchronized ("HomeMateVersionTime") {
            SharedPreferences sp = context.getSharedPreferences("HomeMateVersionTime_KEY", Context.MODE_PRIVATE);
            time = sp.getLong("HomeMateVersionTime", 0L);
        }
        return time;
    }

    public static void saveVersionTime(Context context) {
        saveVersionTime2(context);
    }
}
