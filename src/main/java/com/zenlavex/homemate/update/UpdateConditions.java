/*
 * Decides whether an app update may go ahead, using only the download flags stored in
 * DownloadCachePrefs.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.prefs.DownloadCachePrefs;

/**
 * @Description: 判断更新条件
 */
public class UpdateConditions {

    /**
     * 在下载过程时，才允许更新
     */
    public static boolean isUpdateAllowed(Context context, UpdateInfo updateInfo) {
        // Returns true only when the app-downloading flag is set and the download-cache flag is
        // not set.
        if (DownloadCachePrefs.isAppDownloading(context) && !DownloadCachePrefs.isAppDownloadCache(context)) {
            return true;
        }
        return false;
    }

}
