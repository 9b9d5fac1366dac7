/*
 * Static wrappers over Android SharedPreferences, used by the prefs classes. Most methods read and
 * write one shared preferences file whose name is fixed here. The *InFile methods, removeKey,
 * removeKeysContaining and clearFile take the file name from the caller instead. All of them use
 * the single application context captured when this class is initialized. Writes use commit(),
 * which blocks until the value is stored and returns whether it succeeded. Subclasses reach that
 * context and the key helpers prefixedKey and cacheKey directly.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences操作工具
 */
public class PrefsHelper {


    /**
     * Read once at class initialization and final. If the application context is still null at
     * that moment, every method here sees null for the rest of the process.
     */
    protected static final Context context = ViHomeApplication.context;

    /**
     * Returns the commit result. Unlike the typed setters, it does not check the context first.
     */
    public static boolean setString(String key, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("Constant.SPF_NAME"
                        , Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Same as setString but in the named file, which Android creates on first write if it does not
     * exist.
     */
    public static boolean setStringInFile(String file, String key, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(file
                        , Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns def when the key is missing from that file.
     */
    public static String getStringInFile(String file, String key, String def) {
        return context
                .getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(key, def);
    }


    /**
     * Exceptions are logged and swallowed, so a failed removal is invisible to the caller.
     */
    public static void removeKey(String file, String key) {
        try {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(file, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }


    /**
     * Removes every key in the file whose name contains the given text anywhere, e.g. "abc"
     * removes both "abc_1" and "xabcy".
     */
    public static void removeKeysContaining(String file, String containsKey) {
        try {
            SharedPreferences sp = context
                    .getSharedPreferences(file, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The key set from getAll() is only iterated. Removals are queued on the editor, so
            // the loop does not modify the set it walks.
            Map<String, ?> all = sp.getAll();
            Set<String> keys = all.keySet();
            for (String key : keys) {
                if (key.contains(containsKey)) {
                    editor.remove(key);
                }
            }
            // All queued removals are applied in one commit, so they land together.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }


    /**
     * Empties the whole named file. Errors are logged and ignored.
     */
    public static void clearFile(String file) {
        try {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(file, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }


    /***
     * Get string value if it has specified key.
     */
    public static String getString2(String key) {
        // Returns null when the key is absent.
        return getString3(key, null);
    }

    /**
     * The typed getters fall back to def only when a context exists but the key is missing.
     */
    public static String getString3(String key, String def) {
        return (context != null)
                ? context.getSharedPreferences("Constant.SPF_NAME"
                , Context.MODE_PRIVATE).getString(key, def) : def;
    }

    public static boolean setInt(final String key, final int value) {
        boolean success = false;
        if (context != null) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("Constant.SPF_NAME",
                            Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            success = editor.commit();
        }
        return success;
    }

    /**
     * Returns -1 when the key is absent.
     */
    public static int getInt2(String key) {
        return getInt3(key, -1);
    }

    public static int getInt3(String key, int def) {
        return (context != null) ? context.getSharedPreferences("Constant.SPF_NAME",
                Context.MODE_PRIVATE).getInt(key, def) : -1;
    }


    public static boolean setLong(final String key, final long value) {
        boolean success = false;
        if (context != null) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("Constant.SPF_NAME",
                            Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            success = editor.commit();
        }
        return success;
    }

    /**
     * Returns -1 when the key is absent.
     */
    public static long getLong2(String key) {
        return getLong3(key, -1);
    }

    public static long getLong3(String key, long def) {
        return (context != null) ? context.getSharedPreferences("Constant.SPF_NAME",
                Context.MODE_PRIVATE).getLong(key, def) : 0;
    }


    /**
     * Set boolean value into preferences.
     */
    public static boolean setBoolean(final String key, final boolean value) {
        // Returns false without writing when no context is available; otherwise it returns the
        // commit result.
        boolean success = false;
        if (context != null) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("Constant.SPF_NAME",
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            success = editor.commit();
        }
        return success;
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBoolean2(String key) {
        return getBoolean3(key, false);
    }

    public static boolean getBoolean3(String key, boolean def) {
        return (context != null) ? context.getSharedPreferences("Constant.SPF_NAME",
                Context.MODE_PRIVATE).getBoolean(key, def) : false;
    }

    /**
     * Does nothing without a context. Otherwise the removal is committed synchronously.
     */
    public static void remove(String key) {
        if (context != null) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("Constant.SPF_NAME",
                            Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
        }
    }


    /**
     * Plain concatenation with no separator, e.g. buildKey("dev1", "irDeviceId") gives
     * "dev1irDeviceId".
     */
    public static String buildKey(String type, String value) {
        return type + value;
    }

    /**
     * 在key前面拼上当前用户id
     */
    protected static String prefixedKey(String key) {
        // Scopes a key to the signed-in user by prepending the id from UserPrefs. For example,
        // user "42" and key "sensor_unit" give "42sensor_unit", so the same key under another user
        // maps to a different entry.
        final String userId = UserPrefs.getCurrentUserId(context);
        return userId + key;
    }


    /**
     * HomeMate缓存数据时用到的公共前缀
     */
    protected static String cacheKey(String key) {
        // Prepends "HOMEMATE_CACHE_", so cache entries share a prefix that removeKeysContaining
        // can match.
        return "HOMEMATE_CACHE_" + key;
    }
}
