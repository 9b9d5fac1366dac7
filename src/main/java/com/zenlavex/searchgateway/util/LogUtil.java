/*
 * Thin static wrappers that hand a tag and message straight to Android's Log at debug, info or
 * warn level.
 */
package com.zenlavex.searchgateway.util;

import android.util.Log;

/**
 * 网关搜索日志
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
