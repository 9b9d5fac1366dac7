/*
 * Keeps per-device color slots and a per-device flag saying whether colors were set, all in the
 * ViHome_SPF preferences file. Each slot key is the device id, "color" and the slot number, so
 * device "d1" slot 2 uses "d1color2", while the flag uses "d1color".
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil2;

public class ColorPrefs {


    private static final String TAG = ColorPrefs.class.getSimpleName();

    /**
     * 获取颜色
     */
    public static String getColor(Context context, String deviceId, int colorNo) {
        // Returns an empty string when the context is null or the slot was never written.
        return context != null ? context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(deviceId + "color" + colorNo, "") : "";
    }

    /**
     * 设置颜色
     */
    public static void setColor(Context context, String deviceId, int colorNo, String colorBean) {
        // Writes are skipped for an empty device id, though the reads do not check it.
        if (context != null && !StringUtil2.isEmpty(deviceId)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putString(deviceId + "color" + colorNo, colorBean);
            editor.commit();
        }
    }

    /**
     * 是否设置过颜色
     */
    public static boolean isColorSet(Context context, String deviceId) {
        // Defaults to false both when no context is given and when the flag was never stored.
        return context != null ? context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(deviceId + "color", false) : false;
    }

    public static void setColorEnabled(Context context, String deviceId, boolean hasSet) {
        if (context != null && !StringUtil2.isEmpty(deviceId)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putBoolean(deviceId + "color", hasSet);
            editor.commit();
        }
    }
}
