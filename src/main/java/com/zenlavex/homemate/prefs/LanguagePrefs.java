/*
 * Keeps the chosen language and the one chosen before it in the app's default shared preferences,
 * not in ViHome_SPF. Both getters return an empty string when nothing was saved.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class LanguagePrefs {
    /**
     * 保存用户选择的语言
     */
    public static void setLanguage(Context context, String language) {
        // commit() writes synchronously, so the value is stored before this method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", language).commit();
    }


    /**
     * 获取用户设置的语言
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
    }


    /**
     * 保存设置前的上次语言
     */
    public static void setLastLanguage(Context context, String language) {
        // setLanguage does not touch this key, so the previous language is only kept if it is
        // stored here separately.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_language", language).commit();
    }


    /**
     * 获取上次设置前的上次语言
     */
    public static String getLastLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_language", "");
    }

}
