/*
 * Decides whether an update is newer than the installed build by comparing the server's "version"
 * entry with the app's version code. The static check entry point registers a fresh instance as
 * the only checker, then starts the server query with the update URL from OemUpdateUrl.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;

import java.util.HashMap;

/**
 * 判断升级信息中的版本是否比当前安装的版本新
 */
public class UpdateChecker {
    /**
     * Used only to read the installed version code when a check result arrives.
     */
    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * 启动时检测更新
     */
    public static void check(Context context, int versionCode) {
        AppLogger.getCommLogger().debug("check update,versionCode:" + versionCode);
        UpdateManager.setUpdateChecker(new UpdateChecker(context));
        UpdateManager.getInstance(context).startCheck(OemUpdateUrl.getUpdateUrl(context));
    }

    public boolean isNewVersion(HashMap<String, String> updateInfos) {
        if (updateInfos == null || updateInfos.get("version") == null) {
            return false;
        }
        int version;
        try {
            // Surrounding spaces are trimmed, so " 23 " parses as 23, while "v23" or "2.3" throw
            // and count as not new.
            version = Integer.parseInt(updateInfos.get("version").trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // The comparison is strict, so equal versions give false; for example, 24 against an
        // installed 23 gives true.
        return version > AppUtils.getVersionCode(context);
    }
}
