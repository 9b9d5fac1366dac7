/*
 * Tracks, per uid, an upload flag and the time it was last set, in the ViHome_SPF file under uid
 * plus "upload" and uid plus "currenttime". setUploadFlag always updates both values. Every change
 * of the flag therefore also restarts the one-day timer that isUploadDue measures. getUploadFlag
 * and isUploadDue each seed a missing record with false and the current time.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppLogger;

public class UploadFlagPrefs {


    /**
     * isUploadDue returns true once the elapsed time reaches this value, including when it is
     * exactly equal.
     */
    private static long ONEDAYTIME = 86400000;// 24 * 60 * 60 * 1000 一天的毫秒数

    /**
     * 修改确定上传计时时间，或者第一次存储点记录
     */
    public static void setUploadFlag(Context context, boolean upload, String uid) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putBoolean(uid + "upload", upload);
            // The timestamp is refreshed even when the flag value itself does not change.
            editor.putLong(uid + "currenttime", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * 查询是否需要上传
     */
    public static boolean getUploadFlag(Context context, String uid) {
        boolean needUpload = false;
        if (context != null) {
            // A uid seen for the first time is stored as not needing upload, which also starts its
            // timer.
            if (!context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(uid + "upload")) {
                setUploadFlag(context, false, uid);
            }
            // These two times are only logged. The result depends solely on the stored flag.
            long lastTime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(uid + "currenttime", 0);
            long currentTime = System.currentTimeMillis();
            AppLogger.getCommDebugLogger().debug("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime);
            needUpload = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(uid + "upload", false);
        }
        return needUpload;
    }


    /**
     * 查询距上次记录时间是否已满一天
     */
    public static boolean isUploadDue(Context context, String uid) {
        boolean needUpload = false;
        if (context != null) {
            long lastTime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(uid + "currenttime", 0);
            // The seeding write does not update the local lastTime, which stays 0. The first call
            // therefore returns true, because the current time in ms far exceeds one day. Later
            // calls measure from the seeded time.
            if (lastTime == 0) {
                // 第一次使用该记录则使用当前时间记录
                setUploadFlag(context, false, uid);
            }
            long currentTime = System.currentTimeMillis();
            long timelag = currentTime - lastTime;
            AppLogger.getCommDebugLogger().debug("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime + " timeLag = " + timelag + " ONEDAYTIME = " + ONEDAYTIME);
            // Example: 86,340,000 ms since the last record is under one day and returns false;
            // 86,400,000 or more returns true.
            if (timelag < ONEDAYTIME) {
                AppLogger.getCommDebugLogger().debug("timelag < ONEDAYTIME");
            } else {
                AppLogger.getCommDebugLogger().debug("timelag >= ONEDAYTIME");
                needUpload = true;
            }
        }
        return needUpload;
    }


}
