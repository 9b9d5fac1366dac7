/*
 * Process-wide singleton that exposes the app's root folder by delegating to the log package's
 * class of the same name. It stores the application context, so the instance does not keep an
 * activity alive.
 */
package com.zenlavex.homemate.sync;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder ("HomeMate" on the external storage, or in the app's files when no storage
 * is mounted), the same folder the log files go to (com.zenlavex.homemate.log.DeviceSyncManager).
 */
public class DeviceSyncManager {
    public static final String APP_DIR_NAME = com.zenlavex.homemate.log.DeviceSyncManager.logFolderName;
    private static DeviceSyncManager instance;
    private final Context context;

    private DeviceSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSyncManager(context);
        }
        return instance;
    }

    /**
     * 应用文件的根目录（不存在时创建）
     */
    public String getRootDir(Context context) {
        // The path comes from initLogDir, and any folders missing on it are created before it is
        // returned.
        String rootDir = com.zenlavex.homemate.log.DeviceSyncManager.getInstance(context).initLogDir(context);
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return rootDir;
    }

    /**
     * 退出应用前停止保存日志
     */
    public void stop() {
        com.zenlavex.homemate.log.DeviceSyncManager.getInstance(context).closeLog();
    }
}
