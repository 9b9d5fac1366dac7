/*
 * Resolves string resources through an application context read once when the class loads, so
 * callers need no Context of their own.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 用于在取字符串时，简化代码
 *
 */
public class ResourceHelper {
    protected static final Context appContext = ViHomeApplication.getContext();

    /**
     * 返回字符串只需要一行：getString4(R.string.xxx)
     *
     * @param id
     * @return string
     */
    public static String getString4(int id) {
        return appContext.getString(id);
    }
}
