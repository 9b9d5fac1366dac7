/*
 * Records the app version code at which the guide was last shown, in the ViHome_SPF file under
 * "last_guide_show_version".
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppUtils;

/**
 * 引导
 */
public class GuidePrefs {

    /**
     * 保存显示引导的版本
     */
    public static void saveGuideShowVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Each call overwrites the previous value with the running app's version code.
            editor.putInt("last_guide_show_version", AppUtils.getVersionCode(context));
            editor.commit();
        }
    }

}
