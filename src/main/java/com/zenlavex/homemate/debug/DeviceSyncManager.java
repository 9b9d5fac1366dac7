/*
 * A singleton that turns file logging on and off by giving AppLogger the log file object of the
 * log package, or null.
 */
package com.zenlavex.homemate.debug;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 调试页面开关日志文件：开始保存时新建一个日志文件，之后的日志同时写入该文件。
 */
public class DeviceSyncManager {
    private static DeviceSyncManager instance;
    private final Context context;

    private DeviceSyncManager(Context context) {
        // The application context is kept so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSyncManager(context);
        }
        return instance;
    }

    public void startSaveLog() {
        com.zenlavex.homemate.log.DeviceSyncManager logFile = com.zenlavex.homemate.log.DeviceSyncManager.getInstance(context);
        // The file is opened in the directory from initLogDir before AppLogger receives it, so
        // logging starts on an opened file.
        logFile.openLogFile(logFile.initLogDir(context));
        AppLogger.setLogFile(logFile);
    }

    public void stopSaveLog() {
        // AppLogger lets go of the file before it is closed, so later log calls no longer reach
        // it.
        AppLogger.setLogFile(null);
        com.zenlavex.homemate.log.DeviceSyncManager.getInstance(context).closeLog();
    }
}
