/*
 * Keeps a server host string per user name in a process-wide ConcurrentHashMap backed by
 * ServerHostPrefs, plus one volatile current host held only in memory. saveHost and saveHost2
 * write to both the map and the preferences. getHost2 checks the map first and falls back to the
 * preferences on a miss. The current host is set, read and cleared independently of the per-user
 * entries.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.prefs.ServerHostPrefs;
import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Title: 记录ServerHost的操作
 */
public class HostCache {

    /**
     * key为userName
     */
    private static ConcurrentHashMap<String, String> userHostMap = new ConcurrentHashMap<>();

    /**
     * 当前正在使用的地址
     */
    private static volatile String currentHost = null;

    private static ConcurrentHashMap<String, String> secondaryHostMap = new ConcurrentHashMap<>();

    public static void saveHost2(Context context, String userName, String host) {
        AppLogger.getCommDebugLogger().debug("saveHost()-userName:" + userName + ",host:" + host);
        // Logging happens before this check, so rejected calls still appear in the log. An empty
        // user name or host leaves both memory and preferences untouched, which also keeps every
        // map value non-empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(host)) {
            return;
        }
        userHostMap.put(userName, host);
        if (context != null) {
            ServerHostPrefs.setServerHost(context, userName, host);
        } else {
            AppLogger.getCommDebugLogger().error("saveHost()-userName:" + userName + ",host:" + host + ",context is null.");
        }
    }

    /**
     * 通过userName获取该userName对应的Host
     *
     * @return host
     */
    public static String getHost2(Context context, String userName) {
        String host = null;

        /**
         * userName为空时返回null
         */
        if (!TextUtils.isEmpty(userName)) {

            /**
             * 如果内存中包含userName，返回对应的host
             */
            if (userHostMap.containsKey(userName)) {
                host = userHostMap.get(userName);
            }

            /**
             * 内存中没有时从ServerHostPrefs中获取host
             */
            if (TextUtils.isEmpty(host)) {
                // A value found in preferences is not put back into userHostMap, so each later
                // miss reads the preferences again.
                host = ServerHostPrefs.getServerHost(context, userName);
            }
        }
        AppLogger.getCommDebugLogger().debug("getHost()-context:" + context + ",userName:" + userName + ",host:" + host);

        return host;
    }

    /**
     * 缓存当前的host
     */
    public static void setCurrentHost(String host) {
        HostCache.currentHost = host;
    }

    /**
     * 获取当前的host
     */
    public static String getCurrentHost() {
        return currentHost;
    }

    /**
     * 清除当前host记录
     */
    public static void clearCurrentHost() {
        currentHost = null;
    }

    public static void saveHost(Context context, String userName, String host) {
        saveHost2(context, userName, host);
    }
}
