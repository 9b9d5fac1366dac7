/*
 * Holds two independent boolean flags about an app download in "ViHome_SPF": one for a download in
 * progress and one for a cached download. Setters commit synchronously and do nothing when the
 * context is null. Getters return false when the flag was never set or when the context is null.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DownloadCachePrefs {
    private static final String prefsName = "ViHome_SPF";
    /**
     * The two keys differ only by "ing", so swapping them reads or writes the other flag.
     */
    private static final String KEY_APP_DOWNLOADING_CACHE = "zenlavex_homemate_app_downloading_cache";
    private static final String KEY_APP_DOWNLOAD_CACHE = "zenlavex_homemate_app_download_cache";

    /**
     * No method here resets the flag on its own; callers must pass false explicitly.
     */
    public static void setAppDownloading(Context context, boolean isDownloading) {
        if (context != null) {
            Editor editor = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(KEY_APP_DOWNLOADING_CACHE, isDownloading);
            editor.commit();
        }
    }

    public static boolean isAppDownloading(Context context) {
        boolean isDownloading = false;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            // The local false also serves as the default when the key is missing.
            isDownloading = pref.getBoolean(KEY_APP_DOWNLOADING_CACHE, isDownloading);
        }
        return isDownloading;
    }

    public static void setAppDownloadCache(Context context, boolean isDownload) {
        if (context != null) {
            Editor editor = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(KEY_APP_DOWNLOAD_CACHE, isDownload);
            editor.commit();
        }
    }

    public static boolean isAppDownloadCache(Context context) {
        boolean isDownload = false;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            // Uses the same default pattern as isAppDownloading.
            isDownload = pref.getBoolean(KEY_APP_DOWNLOAD_CACHE, isDownload);
        }
        return isDownload;
    }
}
