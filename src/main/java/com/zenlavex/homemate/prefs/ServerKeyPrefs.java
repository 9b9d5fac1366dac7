/*
 * Stores a server-issued random key per uid or session id in the sharedpreferences_key file, under
 * "key_" plus that id. Every access locks on the string literal "zenlavexServerKey". Java interns
 * identical literals, so all three methods share one lock and their bodies run one at a time.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class ServerKeyPrefs {///SharedPreferences操作

    private static final String TAG = ServerKeyPrefs.class.getSimpleName();

    /**
     * 清空保存的serverkey
     */
    public static void clearKeys(Context context) {
        AppLogger.getCommLogger().warn("Clear all cache");
        synchronized ("zenlavexServerKey") {
            // clear() wipes the stored keys of every id in this file.
            SharedPreferences.Editor editor = context.getSharedPreferences("sharedpreferences_key", Context.MODE_PRIVATE).edit();
            editor.clear();
            // apply() updates memory and returns at once, with the disk write queued, unlike the
            // commit() used by setKey.
            editor.apply();
        }

    }

    /**
     * 设置服务器随机码
     */
    public static void setKey(Context context, String uidOrSessionId, String key) {
        AppLogger.getCommLogger().info("uidOrSessionId=" + uidOrSessionId);
        // Requires a context and a non-empty id and key; otherwise nothing is stored and only the
        // id is logged.
        if (context != null && !StringUtil2.isEmpty(uidOrSessionId) && !StringUtil2.isEmpty(key)) {
            synchronized ("zenlavexServerKey") {
                SharedPreferences.Editor editor = context.getSharedPreferences("sharedpreferences_key",Context.MODE_PRIVATE).edit();
                editor.putString(keyName(uidOrSessionId), key);
                editor.commit();
            }
        }
    }


    public static String getKey(Context context, String uidOrSessionId) {
        String key = null;
        if (context == null) {
            AppLogger.getCommDebugLogger().error("error.context = null");
        } else if (TextUtils.isEmpty(uidOrSessionId)) {
            AppLogger.getCommDebugLogger().error("error.uidOrSessionId = null");
        } else {
            synchronized ("zenlavexServerKey") {
                // Returns null when no key exists for this id.
                key = context.getSharedPreferences("sharedpreferences_key", Context.MODE_PRIVATE).getString(keyName(uidOrSessionId), null);
            }
        }
        return key;
    }

    private static String keyName(String uidOrSessionId) {
        return "key_" + uidOrSessionId;
    }
}
