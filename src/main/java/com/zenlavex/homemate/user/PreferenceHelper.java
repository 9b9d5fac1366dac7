/*
 * Stores, reads and deletes strings in one private shared-preferences file named "ViHome_SPF",
 * keying each entry as the caller's file name and key joined by an underscore. The path methods
 * add a "_Path" suffix, so a path and a plain string saved under the same name and key are kept
 * apart. Writes use commit, which writes synchronously and blocks the caller. Loads return "" both
 * when the context is null and when the entry is missing.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * SPF工具类<br>
 * 加入存路径操作
 */
public class PreferenceHelper {
    public static void saveString(Context context, String fileName, String key, String value) {
        // A null context or a value that StringUtil2 treats as empty leaves any stored entry as it
        // is, so saving "" cannot clear a key; removeString does that.
        if (context == null || StringUtil2.isEmpty(value)) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE, so this opens the same file that loadString reads.
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Example: fileName "user" and key "token" are stored under "user_token".
        editor.putString(fileName + "_" + key, value);
        editor.commit();
    }

    public static String loadString(Context context, String fileName, String key) {
        if (context == null) {
            // Callers cannot tell a null context from a missing entry, since both give "".
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sp.getString(fileName + "_" + key, "");
    }

    public static void removeString(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(fileName + "_" + key, "");
            // Once committed the entry is gone, and loadString then returns "".
            editor.remove(fileName + "_" + key);
            editor.commit();
        }
    }

    /**
     * 保存path
     */
    public static void savePath(Context context, String fileName, String key, String value) {
        if (context == null || StringUtil2.isEmpty(value)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Example: fileName "user" and key "photo" are stored under "user_photo_Path".
        editor.putString(fileName + "_" + key + "_Path", value);
        editor.commit();
    }

    /**
     * 读取path
     */
    public static String loadPath(Context context, String fileName, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sp.getString(fileName + "_" + key + "_Path", "");
    }

    public static void removePath(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(fileName + "_" + key + "_Path", "");
            editor.remove(fileName + "_" + key + "_Path");
            editor.commit();
        }
    }


}
