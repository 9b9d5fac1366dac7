/*
 * Keeps app-wide values, mostly through the inherited helper methods; the version code is the
 * exception and goes straight into the "ViHome_SPF" file. The install UUID is created once and
 * then reused. Time settings store the current millisecond clock under a key the caller chooses,
 * and clearDevice can remove such a key. The voice and vibrate switches build their keys through
 * prefixedKey and default to on.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.UUID;

public class AppPrefs extends PrefsHelper {
    /**
     * The UUID for this app install
     */
    public static String getAppUuid() {
        // An empty or missing value means first use, so a new id is generated and stored, and
        // later calls return that stored value. For example, the id is a 36-character random UUID
        // followed by the package name.
        String uuid = getString2("appUUID");

        if (TextUtils.isEmpty(uuid)) {
            //Generate random UUID and append the package name.
            uuid = UUID.randomUUID().toString() + context.getPackageName();
            setString("appUUID", uuid);
        }

        return uuid;
    }

    /**
     * 记录app的版本数据
     */
    public static void saveAppVersion(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            int newVersion = AppUtils.getVersionCode(context);
            // -1 means no version was stored yet, so the first call always writes one.
            final int oldVersion = prefs.getInt("appData", -1);
            // 版本没有变化不存储
            if (newVersion != oldVersion) {
                Editor e = prefs.edit();
                e.putInt("appData", newVersion);
                e.commit();
            }
        }
    }

    /**
     * 获取app的旧版本数据
     */
    public static int getAppVersion(Context context) {
        int oldVersion = -1;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            oldVersion = prefs.getInt("appData", -1);
        }
        // Stays -1 when the context is null or saveAppVersion has never stored a value.
        return oldVersion;
    }

    public static long getLongSetting(String key) {
        // An empty key returns -1 straight away, without a lookup.
        return StringUtil2.isEmpty(key) ? -1L : getLong2(key);
    }

    public static boolean recordTimeSetting(String key) {
        // Returns false for an empty key; otherwise it returns whatever setLong reports.
        return StringUtil2.isEmpty(key) ? false : setLong(key, System.currentTimeMillis());
    }

    /**
     * 设置app语音的值
     */
    public static void setVoiceEnabled(boolean value) {
        setBoolean(prefixedKey("app_voice_setting"), value);
    }

    /**
     * 获取app语音的值
     */
    public static boolean isVoiceEnabled() {
        return getBoolean3(prefixedKey("app_voice_setting"), true);
    }

    /**
     * 设置app震动的值
     */
    public static void setVibrateEnabled(boolean value) {
        setBoolean(prefixedKey("app_vibrate_setting"), value);
    }

    /**
     * 获取app震动的值
     */
    public static boolean isVibrateEnabled() {

        return getBoolean3(prefixedKey("app_vibrate_setting"), true);//震动默认是开启的
    }

    /**
     * Removes the time recorded for the device (see recordTimeSetting).
     */
    public static void clearDevice(String deviceId) {
        if (!StringUtil2.isEmpty(deviceId)) {
            remove(deviceId);
        }
    }
}
