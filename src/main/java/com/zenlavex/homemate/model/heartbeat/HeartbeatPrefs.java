/*
 * Stores, per user id, the time of the last successful hub heartbeat, as whole seconds since the
 * epoch under a prefixed key, and removes those keys in initPrefs.
 */
package com.zenlavex.homemate.model.heartbeat;

import com.zenlavex.homemate.prefs.PrefsHelper;

/**
 * 保存心跳相关的信息。
 */
public class HeartbeatPrefs extends PrefsHelper {

    private static final String HEART_BEAT_SUCCESS_TIME_KEY = "HeartbeatSuccessTime_";

    public static void saveHeartbeatTime(String userId) {
        setInt(buildKey(userId), (int) (System.currentTimeMillis() / 1000));
    }

    public static int getHeartbeatTime(String userId) {
        return getInt2(buildKey(userId));
    }

    private static String buildKey(String userId) {
        // The key is the prefix plus the id, so user u1 maps to HeartbeatSuccessTime_u1.
        return HEART_BEAT_SUCCESS_TIME_KEY + userId;
    }

    public static void initPrefs() {
        // 清除保存的心跳成功时间。
        removeKeysContaining("Constant.SPF_NAME", HEART_BEAT_SUCCESS_TIME_KEY);
    }

}
