/*
 * Forwards to AppUtils under other method names: getAppSource and getVersionCode both return the
 * version code, and the other two methods pass straight through.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * Same as AppUtils, under the names some callers use.
 */
public class AppUtil2 {

    /**
     * 应用的版本号，用于按版本查询应用配置
     */
    public static int getAppSource(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /**
     * 使用自己主题色的定制版本（智家365）
     */
    public static boolean isCustomThemeBuild() {
        return AppUtils.isZhiJiaBuild();
    }

    public static void stopAllServices(Context context) {
        AppUtils.stopAllServices(context);
    }
}
