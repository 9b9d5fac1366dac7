package com.zenlavex.homemate.util;

import android.text.TextUtils;

/**
 * 下载地址检查
 */
public class UrlUtil {

    /**
     * 是否是http或https地址；不是时记一条警告日志
     */
    public static boolean checkUrl(String url) {
        boolean valid = !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
        if (!valid) {
            AppLogger.getCommLogger().warn("Invalid url:" + url);
        }
        return valid;
    }
}
