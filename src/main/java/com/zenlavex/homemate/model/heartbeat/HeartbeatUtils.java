/*
 * Helpers that request a heartbeat through a local broadcast and judge whether the last saved
 * heartbeat is too old.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LocalBroadcastUtil;

/**
 * 心跳工具类。
 */
public class HeartbeatUtils {

    public static void sendHeartbeatBroadcast(Context context, boolean isImmediate) {
        AppLogger.getCommDebugLogger().debug("Notice check heartbeat now:" + isImmediate);
        Intent intent = new Intent("viCenter_action");
        intent.putExtra("hb", true);
        LocalBroadcastUtil.sendBroadcast2(context, intent);
    }

    /**
     * 判断心跳包是否过期
     *
     * @return 是否过期。
     */
    public static boolean isHeartbeatExpired(String userName) {
        //用户上次心跳包执行成功的时间
        int heartTime = HeartbeatPrefs.getHeartbeatTime(userName);
        int time = (int) (System.currentTimeMillis() / 1000);
        //  时间差大于3分30秒表示心跳超时
        int interval = time - heartTime;
        AppLogger.getCommLogger().debug("心跳包执行成功后的间隔时间：" + interval + "s");
        // Example: saved at second 1000, a current time of 1211 gives 211 and counts as expired,
        // while 1210 gives 210 and does not. 210 s is 30 s more than the timer's three-minute
        // interval.
        if (interval > 210) {
            return true;
        } else {
            return false;
        }
    }
}
