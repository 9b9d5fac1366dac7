/*
 * Holds one app-wide flag in ViHome_SPF saying whether a new version is available. It is not
 * scoped to any user.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class NewVersionPrefs {


    /**
     * 保存是否有新版本
     */
    public static void setNewVersion(Context context, boolean isNewVersion) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putBoolean("isNewVersion", isNewVersion);
            editor.commit();
        }
    }

    public static boolean isNewVersion(Context context) {
        // Returns false when the context is null or the flag was never set.
        return context != null ? context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean("isNewVersion", false) : false;
    }
}
