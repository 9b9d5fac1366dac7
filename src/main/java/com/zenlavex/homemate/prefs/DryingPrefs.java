/*
 * Stores per-device drying timestamps and a flag in "ViHome_SPF". Each key is the uid followed by
 * a fixed suffix; for example, uid "d1" gives "d1winddrying_time". Getters return -1 when the
 * context is null or the uid is empty, and 0 when the key was never written, so callers can tell
 * these two cases apart. setHeatDryingCloseTag(false) also resets the heat-drying close time to 0
 * in the same commit, which keeps the tag and the time consistent.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class DryingPrefs {
    private static final String prefsName = "ViHome_SPF";

    public static long getWindDryingTime(Context context, String uid) {
        long time = -1l;
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            time = prefs.getLong(uid + "winddrying_time", 0);
        }
        return time;
    }

    public static void saveWindDryingTime(Context context, long time, String uid) {
        // The log line is written before the argument check, so ignored calls still appear in the
        // log.
        AppLogger.getCommDebugLogger().debug("setWindDryingTime() = " + time);
        if (context != null && !StringUtil2.isEmpty(uid)) {
            Editor e = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            e.putLong(uid + "winddrying_time", time);
            e.commit();
        }
    }

    public static void saveHeatDryingCloseTime(Context context, String uid) {
        if (context != null && !StringUtil2.isEmpty(uid)) {
            // Uses the wall-clock milliseconds at the moment of the call, not a value passed in.
            long time = System.currentTimeMillis();
            Editor e = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            e.putLong(uid + "heatDrying_close_time", time);
            e.commit();
        }
    }

    public static long getHeatDryingCloseTime(Context context, String uid) {
        long finishtime = -1l;
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            finishtime = prefs.getLong(uid + "heatDrying_close_time", 0);
        }
        return finishtime;
    }

    public static void setHeatDryingCloseTag(Context context, String uid, boolean tag) {
        if (context != null && !StringUtil2.isEmpty(uid)) {
            Editor e = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            e.putBoolean(uid + "heatDrying_close_time_tag", tag);
            // Clearing the tag also zeroes the time, so a later getHeatDryingCloseTime returns 0,
            // as if no time had been recorded.
            if (!tag) {
                e.putLong(uid + "heatDrying_close_time", 0);
            }
            e.commit();
        }
    }

    public static boolean getHeatDryingCloseTag(Context context, String uid) {
        boolean isClositTag = false;
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Returns false by default, and also when the context is null or the uid is empty.
            isClositTag = prefs.getBoolean(uid + "heatDrying_close_time_tag", false);
        }
        return isClositTag;
    }

}
