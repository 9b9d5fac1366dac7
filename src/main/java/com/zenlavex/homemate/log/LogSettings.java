/*
 * Stores two release-build logging switches, print and save, as booleans through PrefsHelper under
 * the keys "printLogAtRelease" and "saveLogAtRelease". Each setter writes one flag and the
 * matching getter reads it back by the same key.
 */
package com.zenlavex.homemate.log;

import com.zenlavex.homemate.prefs.PrefsHelper;

/**
 * Description:关于日志的设置：正式版本是否打印、保存log信息。
 */

public class LogSettings {

    public static void setPrintLogAtRelease(boolean printLogAtRelease) {
        PrefsHelper.setBoolean("printLogAtRelease", printLogAtRelease);
    }

    public static boolean isPrintLogAtRelease() {
        return PrefsHelper.getBoolean2("printLogAtRelease");
    }

    public static void setSaveLogAtRelease(boolean saveLogAtRelease) {
        PrefsHelper.setBoolean("saveLogAtRelease", saveLogAtRelease);
    }

    public static boolean isSaveLogAtRelease() {
        return PrefsHelper.getBoolean2("saveLogAtRelease");
    }
}
