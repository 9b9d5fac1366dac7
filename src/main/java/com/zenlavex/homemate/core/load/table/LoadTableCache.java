/*
 * Keeps, for each table key, the last update time of a table load in a private SharedPreferences
 * file, so a later load can ask only for changes made since then. saveUpdateTime and getUpdateTime
 * write and read one long stored under the prefix plus the key. removeByKey drops every entry
 * whose stored name contains a given substring, and clearAll empties the file. The same prefix
 * names both the preferences file and each entry, and exceptions in the save, read and remove
 * paths are logged and swallowed rather than thrown.
 */
package com.zenlavex.homemate.core.load.table;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;

import java.util.Map;

/**
 * 读表缓存类
 */
public class LoadTableCache {


    /**
     * 保存表格的lastUpdateTime到本地,根据localKey
     */
    public static void saveUpdateTime(Context context, String key, long updateTime) {
        AppLogger.getCommLogger().info("key:" + key + ",latestUpdateTime:" + updateTime);
        // A null or empty key writes nothing, so no entry with the bare prefix as its name is ever
        // created here.
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE).edit();
                editor.putLong(buildKey(key), updateTime);
                // commit writes synchronously before returning, so a getUpdateTime call made right
                // after sees the new value.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 获取本地表格的LastUpdateTime
     */
    public static long getUpdateTime(Context context, String key) {
        AppLogger.getCommLogger().debug("key:" + key);
        // Stays -1 when context is null, the key is empty or the read throws, while a key never
        // saved reads as 0, so callers can tell a failed lookup from an empty cache.
        long updateTime = -1;
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                updateTime = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE).getLong(buildKey(key), 0);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        return updateTime;
    }

    /**
     * 根据关键字清除lastUpdateTime缓存
     */
    public static void removeByKey(Context context, String subKey) {
        if (context != null && !TextUtils.isEmpty(subKey)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE);
                Map<String, ?> values = sp.getAll();
                SharedPreferences.Editor editor = sp.edit();
                // Matching is by substring on the full stored name, prefix included, so a subKey
                // of "abc" removes both prefix+"abc" and prefix+"xabc".
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    String key = entry.getKey();
                    if (key.contains(subKey)) {
                        editor.remove(key);
                    }
                }
                // All matched removals are applied together in this one commit.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 清除所有缓存
     */
    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE).edit();
            // Unlike the other methods, this one has no try/catch, so any exception reaches the
            // caller.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 前缀
     */
    public static String getCachePrefix() {
        // Used both as the preferences file name and as the start of each entry name.
        return "HomeMate_LoadTable_cache_";
    }

    /**
     * 构建完整key
     */
    private static String buildKey(String key) {
        // For example, key "t1" is stored as "HomeMate_LoadTable_cache_t1".
        return getCachePrefix() + key;
    }
}
