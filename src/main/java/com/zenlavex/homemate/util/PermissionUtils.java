/*
 * Checks runtime permission grants through ContextCompat, either for a given context or for the
 * application context. It combines that check with the rationale check to spot permissions the
 * user has permanently denied.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 运行时权限的检查。
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // A null context is treated as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 应用是否已获得该权限
     */
    public static boolean hasAppPermission(String permission) {
        return hasPermission(ViHomeApplication.getAppContext(), permission);
    }

    public static boolean hasStoragePermissions() {
        return hasAppPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasAppPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 权限被拒绝且选了不再询问（只能去系统设置里打开）
     */
    public static boolean needsPermissionRequest(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is also false before the permission was ever
        // requested, so this returns true in that case too.
        return !hasPermission(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
