/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is not installed.
 */
package com.velravik.cloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查手机上是否安装了某个应用
 */
public class AppCheck {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
