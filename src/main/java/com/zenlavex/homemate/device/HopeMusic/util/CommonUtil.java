/*
 * Provides two formatting helpers: a millisecond duration as minutes and seconds, and the app's
 * version name.
 */
package com.zenlavex.homemate.device.HopeMusic.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * 时间、版本号格式化
 */
public class CommonUtil {

    /**
     * 毫秒转成 分:秒，如 65000 为 "01:05"
     */
    public static String timeTran(long millis) {
        // Negative input clamps to 0, and minutes are not capped, so 3725000 gives "62:05".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @param withPrefix 是否加上 "V"
     */
    public static String getVersion(Context context, boolean withPrefix) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName can be null, and a missing package leaves the empty default, so the result
        // is never null.
        if (version == null) {
            version = "";
        }
        return withPrefix ? "V" + version : version;
    }
}
