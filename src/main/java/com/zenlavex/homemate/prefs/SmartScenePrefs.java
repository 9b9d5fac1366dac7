/*
 * Records per scene whether it has a smart scene, in the "SmartSceneCacheKey" preference file. The
 * key is the scene id followed by "_SmartSceneKey". The write is asynchronous with apply() and
 * does nothing when no application context is available.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

public class SmartScenePrefs {

    private static final String TAG = SmartScenePrefs.class.getSimpleName();

    /**
     *  保存是否由智能情景，用于过度时,区分是否是智能情景
     */
    public static void saveSmartSceneFlag(String sceneId, boolean hasSmartScene) {

        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        // The interned literal makes this the same lock used by the other synchronized
        // ("ViHome_SPF") blocks in the app, even though this file is a different one.
        synchronized ("ViHome_SPF") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SmartSceneCacheKey", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(smartSceneKey(sceneId), hasSmartScene);
            edit.apply();
        }
    }

    /**
     * For example, scene id "s1" gives the key "s1_SmartSceneKey".
     */
    private static String smartSceneKey(String key) {
        return key + "_" + "SmartSceneKey";
    }

}
