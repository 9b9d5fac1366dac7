/*
 * Keeps the latest data update time for each user, in milliseconds, in the
 * "zenlavex_homemate_updatetime" file under "updateTime_" plus a tag. getUpdateTime and
 * clearUpdateTime replace an empty or "server" user with the current user id from UserPrefs before
 * building the key. saveUpdateTime uses its key argument as given. Reads return seconds. Clearing
 * one user writes 0 rather than removing the key, while clearAllUpdateTimes wipes the whole file.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.data.FeatureFlags;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeUtil;

/**
 * 记录最新数据更新时间<br>
 */
public class UpdateTimePrefs {

    private static final String prefsName = "zenlavex_homemate_updatetime";

    /**
     * 保存最新的更新时间,time为毫秒.
     *
     * @see #getUpdateTime(Context, String)
     */
    public static void saveUpdateTime(Context context, String updateTimeKey,
                                      long time) {
        final AppLogger commDebugLogger = AppLogger.getCommDebugLogger();
        commDebugLogger.debug(updateTimeKey + "'s latest time is " + time
                + "[" + TimeUtil.formatDateTime(time) + "]");
        // A null key skips the write, but the context is used without a check, so it must be
        // non-null.
        if (updateTimeKey != null) {
            Editor editor = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE).edit();
            editor.putLong(updateTimeKey(updateTimeKey), time);
            editor.commit();
        }
    }

    /**
     * Clear update time by user; an empty or "server" user means the current user
     */
    public static void clearUpdateTime(Context context, String user) {
        if (context != null && user != null) {
            // The fallback here is the current user id, the same as in getUpdateTime.
            if ("".equals(user) || "server".equals(user)) {
                user = UserPrefs.getCurrentUserId(context);
            }
            AppLogger.getCommDebugLogger().error("saveKey:" + user);
            Editor editor = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE).edit();
            // Writing 0 makes getUpdateTime return 0, the same result as for a user with no stored
            // time.
            editor.putLong(updateTimeKey(user), 0);
            editor.commit();
        }
    }

    /**
     * 获取最新的更新时间,毫秒/1000.更新时间
     *
     * @param user 为空或"server"时使用当前用户id
     */
    public static long getUpdateTime(Context context, String user) {
        long updateTime = 0;
        // A null user returns 0 without a lookup. If there is no current user id, string
        // concatenation makes the key "updateTime_null".
        if (user != null) {
            if ("".equals(user) || "server".equals(user)) {
                user = UserPrefs.getCurrentUserId(context);
            }
            SharedPreferences sp = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            long time = sp.getLong(updateTimeKey(user), 0L);// 毫秒
            final AppLogger commLogger = AppLogger.getCommDebugLogger();
            commLogger.debug("get " + user + "'s latest time is " + time + "[" + TimeUtil.formatDateTime(time)
                    + "],minTime:0");
            // Integer division truncates; for example, 1999 ms becomes 1 s.
            updateTime = time / 1000;// 转换成秒
            // 测试标志，目前不影响结果
            if (FeatureFlags.enableTest) {
            }
        }
        return updateTime;
    }


    public static void clearAllUpdateTimes(Context context) {
        if (context != null) {
            Editor editor = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        }
    }

    private static String updateTimeKey(String tag) {
        // For example, tag "u1" gives "updateTime_u1".
        return "updateTime_" + tag;
    }

}
