/*
 * Stores an online or offline boolean per uid in the ViHome_SPF file, under the uid plus
 * "_online". setOnline, setOnline2 and setOffline all funnel into saveOnline. isOnline returns
 * false both for a uid never recorded and for one recorded offline. hasOnlineStatus lets callers
 * tell those two cases apart.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class OnlineStatusPrefs {

    public static void setOnline2(Context context, String uid) {
        saveOnline(context, uid, true);
    }

    public static void setOffline(Context context, String uid) {
        saveOnline(context, uid, false);
    }


    private static void saveOnline(Context context, String uid, boolean isOnline) {
        AppLogger.getCommDebugLogger().debug("setOnline()-" + uid + " isOnline:" + isOnline);
        // The attempt is logged first, even when a null context or empty uid then skips the write.
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putBoolean(onlineKey(uid), isOnline);
            editor.commit();
        }
    }

    public static boolean isOnline(Context context, String uid) {
        return (context != null && !StringUtil2.isEmpty(uid)) ? context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(onlineKey(uid), false) : false;
    }

    public static boolean hasOnlineStatus(Context context, String uid) {
        // True only if some status, online or offline, was saved for this uid.
        return (context != null && !StringUtil2.isEmpty(uid)) ? context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(onlineKey(uid)) : false;
    }

    private static String onlineKey(String uid) {
        return uid + "_online";
    }

    /**
     * Same effect as setOnline2.
     */
    public static void setOnline(Context context, String uid) {
        setOnline2(context, uid);
    }
}
