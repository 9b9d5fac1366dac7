/*
 * Tracks a per-uid counter and a per-uid time in milliseconds in the ViHome_SPF file, under uid
 * plus "lock" and uid plus "current_time". The counter is seeded to 5 the first time it is read
 * for a uid.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class LockPrefs2 {

    /**
     * 保存锁的次数，未保存过时默认5次
     */
    public static void setLockCount(Context context, String uid, int count) {
        // Negative counts are rejected, so this method never stores a counter below zero.
        if (context != null && !StringUtil2.isEmpty(uid) && count >= 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(uid + "lock", count);
            editor.commit();
        }
    }

    public static int getLockCount(Context context, String uid) {
        int count = 0;
        if (context != null && !StringUtil2.isEmpty(uid)) {
            // A missing key is first written as 5. The first read for a new uid therefore returns
            // 5, and later reads return whatever was last set.
            if (!context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(uid + "lock")) {
                setLockCount(context, uid, 5);
            }
            // Returns 0 if the context is null or the uid is empty.
            count = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(uid + "lock", 0);
        }
        return count;
    }

    /**
     * 保存锁的时间
     */
    public static void setLockTime(Context context, String uid, long millis) {
        // Negative times are rejected and leave the old value in place.
        if (context != null && !StringUtil2.isEmpty(uid) && millis >= 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putLong(uid + "current_time", millis);
            editor.commit();
        }
    }

    /**
     * 获取锁的时间
     */
    public static long getLockTime(Context context, String uid) {
        long time = 0;
        if (context != null && !StringUtil2.isEmpty(uid)) {
            // A result of 0 means no time was recorded for this uid.
            time = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(uid + "current_time", 0);
            AppLogger.getBinLogger().debug("lock time=" + time);
        }
        return time;
    }
}
