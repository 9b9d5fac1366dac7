/*
 * Static helpers that read device facts. Total memory comes from /proc/meminfo, the core count
 * from the JVM runtime, and foreground state from ActivityManager. Nothing is cached, so each call
 * reads afresh, and failures turn into 0 or false rather than exceptions.
 */
package com.velravik.video.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 系统信息
 */
public class SystemUtil {

    /**
     * 已安装的补丁版本；本应用不带补丁包，故为空
     */
    public static int[] getPatchVersions() {
        // A new zero-length array, never null, so callers can loop over it without a check.
        return new int[0];
    }

    /**
     * 总内存，单位字节；读不到时为0
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            if (line != null) {
                // Expects a first line such as "MemTotal: 3891204 kB". The second token is taken
                // as kB and times 1024 gives 3984592896 bytes; an empty file skips this and
                // returns 0.
                String[] parts = line.split("\\s+");
                return Long.parseLong(parts[1]) * 1024L;
            }
        } catch (IOException | RuntimeException e) {
            DanaLog.d("SystemUtil", "getTotalMemory: " + e.getMessage());
        } finally {
            // The reader is closed on every path, and a failing close is ignored so it cannot
            // replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0;
    }

    public static int getCpuCoresNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isAppRuningInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package is checked, and only
            // IMPORTANCE_FOREGROUND counts; lower levels such as visible give false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
