/*
 * Keeps one millisecond timestamp per host in its own "HomeMate_Socket_Cache" file, always using
 * the application context rather than one from the caller. Keys are "SOCKET_TIME_HOST_" followed
 * by the host; for example, host "gw1" uses "SOCKET_TIME_HOST_gw1". Reads and writes share one
 * lock. A missing context, an empty host or an unknown key all read as -1.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * setter & getter data from cache
 *
 */
public class SocketTimeCache {
    // HM客户端连接插座内部server的时间
    private static final String SOCKET_TIME = "SOCKET_TIME_HOST_%s";
    private static final long NO_TIME = -1L;
    private static final String NAME = "HomeMate_Socket_Cache";

    /**
     * Every read and write in this class locks this single interned string.
     */
    private static final String lock = "lock";

    /**
     * 记录HM客户端连接插座内部server的时间
     */
    public static void recordSocketTime(String host) {
        saveSocketTime(host, System.currentTimeMillis());
    }

    /**
     * 存时间到cache
     */
    public static void saveSocketTime(String host, long time) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil2.isEmpty(host)) {
            // A failed write is printed and logged but never thrown to the caller.
            try {
                synchronized (lock) {
                    Editor e = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
                    e.putLong(socketTimeKey(host), time);
                    e.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                final AppLogger commDebugLogger = AppLogger.getCommDebugLogger();
                commDebugLogger.logException(e);
            }
        }
    }

    /**
     * 从cache中取下时间
     */
    public static long getSocketTime(String host) {
        // Stays -1 when there is no context, no host, or no stored time.
        long time = NO_TIME;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil2.isEmpty(host)) {
            synchronized (lock) {
                SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
                time = sp.getLong(socketTimeKey(host), NO_TIME);
            }
        }
        return time;
    }

    private static String socketTimeKey(String host) {
        // The host is inserted into the %s slot unchanged.
        return String.format(SOCKET_TIME, host);
    }
}
