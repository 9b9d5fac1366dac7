/*
 * Passes the two release-build switches straight to LogSettings and keeps no state of its own.
 */
package com.zenlavex.homemate.debug;

import com.zenlavex.homemate.log.LogSettings;

/**
 * 调试页面的日志开关（正式版本是否打印、保存日志）。
 */
public class LogConfig {

    public static void setPrintLog(boolean printLog) {
        LogSettings.setPrintLogAtRelease(printLog);
    }

    public static void setSaveLog(boolean saveLog) {
        LogSettings.setSaveLogAtRelease(saveLog);
    }
}
