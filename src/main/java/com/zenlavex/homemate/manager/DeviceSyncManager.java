/*
 * A lazily created singleton that builds the media path by appending the separator and "media" to
 * the root directory from the sync package's DeviceSyncManager. It creates the folder when it is
 * missing.
 */
package com.zenlavex.homemate.manager;

import android.content.Context;

import java.io.File;

/**
 * 截图、录像等媒体文件的目录：应用根目录下的media。
 */
public class DeviceSyncManager {
    private static DeviceSyncManager instance;

    private DeviceSyncManager() {
    }

    public static synchronized DeviceSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSyncManager();
        }
        return instance;
    }

    public String getMediaDir(Context context) {
        // The fully qualified name is needed because this class has the same simple name.
        String mediaDir = com.zenlavex.homemate.sync.DeviceSyncManager.getInstance(context).getRootDir(context)
                + File.separator + "media";
        File dir = new File(mediaDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return mediaDir;
    }
}
