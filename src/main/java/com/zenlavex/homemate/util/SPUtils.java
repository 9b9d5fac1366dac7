/*
 * Reads and writes single values in the app-private preferences file named by FILE_NAME, so every
 * key used through these methods lives in one store. saveInt writes in the background with apply,
 * and get picks the typed getter from the runtime type of its default value.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的SharedPreferences读写（文件"share_data"）。
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * 按默认值的类型读取（String、Integer、Boolean、Float、Long）
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default type, null included, ends here with null. A key stored under a
        // different type than the default makes the typed SharedPreferences getter throw
        // ClassCastException.
        return null;
    }
}
