/*
 * Passes the database name straight to LogFileUtil.backupDatabase, with no check or result here.
 */
package com.zenlavex.homemate.debug;

import com.zenlavex.homemate.log.LogFileUtil;

/**
 * 调试页面导出数据库到应用的日志目录。
 */
public class DatabaseExporter {

    public static void exportDatabase(String dbName) {
        LogFileUtil.backupDatabase(dbName);
    }
}
