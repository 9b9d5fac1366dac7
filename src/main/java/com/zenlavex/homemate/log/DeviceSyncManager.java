/*
 * Writes the app's text log lines to timestamped files in one folder and rotates them by size. A
 * single shared instance owns one FileOutputStream. writeLog, rotateLog and closeLog all queue
 * their work through ThreadPoolManager's submitOnSingleThread, so file access happens off the
 * caller's thread. rotateLog, or initLogDir followed by openLogFile, must run first, because lines
 * are dropped while no stream is open. When the current file reaches 15 MiB, old files are pruned
 * through LogFileUtil and a fresh file is opened.
 */
package com.zenlavex.homemate.log;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceSyncManager {
    /**
     * Folder name shared with LogFileUtil, which writes database backups into the same folder.
     */
    public static String logFolderName = "HomeMate";
    private FileOutputStream logStream = null;
    private volatile String logFileName;
    private volatile File logFile;
    private Context context;
    private static DeviceSyncManager instance = null;
    /**
     * Set by initLogDir; it is static, so every caller sees the last chosen path.
     */
    private static String logDirPath;

    private DeviceSyncManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance; the context passed on the first call is kept and later
     * ones are ignored.
     */
    public static DeviceSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSyncManager(context);
        }
        return instance;
    }

    /**
     * Time prefix for each log line, month-day and clock time to milliseconds; returns an empty
     * string if formatting throws.
     */
    public static String formatTime() {
        String formatTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            formatTime = sdf.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        return formatTime;
    }

    /**
     * Used in file names, so each rotation gets a name that is distinct down to the millisecond.
     */
    public static String formatFileTimestamp() {
        String formatTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
            formatTime = sdf.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        return formatTime;
    }

    /**
     * Calls initLogDir first, so logDirPath is set before ensureLogDir and the following
     * openLogFile read it.
     */
    public void cleanOldLogs(Context context) {
        initLogDir(context);
        File logDirFile = ensureLogDir();
        if (logDirFile.isDirectory()) {
            File[] files = logDirFile.listFiles();
            LogFileUtil.deleteOldLogs(files);
        }
    }

    private File ensureLogDir() {
        File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    public String initLogDir(Context context) {
        if (LogFileUtil.isExternalStorageMounted()) {
            logDirPath = LogFileUtil.getExternalStoragePath() + File.separator
                    + DeviceSyncManager.logFolderName;
        } else {
            logDirPath = context.getFilesDir().getAbsolutePath()
                    + File.separator + DeviceSyncManager.logFolderName;
        }
        return logDirPath;
    }

    public void writeLog(final int level, final String tag, final String message) {
        ThreadPoolManager.getInstance().submitOnSingleThread(new Runnable() {
            @Override
            public void run() {
                if (logStream != null) {
                    try {
                        // Locks on an interned string literal, so the monitor is shared with any
                        // code that synchronizes on the same literal.
                        synchronized ("logLock") {
                            logStream.write((formatTime() + "  "
                                    + AppLogger.levelToLetter(level) + " " + tag + " "
                                    + message + "\n").getBytes());
                            // The size check runs after each write, so the line just written ends
                            // the old file and the next line starts the new one.
                            if (isLogTooLarge(logFile)) {
                                cleanOldLogs(context);
                                openLogFile(logDirPath);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void rotateLog() {
        ThreadPoolManager.getInstance().submitOnSingleThread(new Runnable() {
            @Override
            public void run() {
                cleanOldLogs(context);
                // Must follow cleanOldLogs, which sets logDirPath through initLogDir.
                openLogFile(logDirPath);
            }
        });
    }

    /**
     * Closes the previous stream before replacing it; a failure to open the new file is only
     * printed.
     */
    public void openLogFile(String logDirPath) {
        logFileName = "HomeMate_" + formatFileTimestamp() + ".txt";
        if (logStream != null) {
            try {
                logStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            logFile = new File(logDirPath, logFileName);
            logStream = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void closeLog() {
        ThreadPoolManager.getInstance().submitOnSingleThread(new Runnable() {
            @Override
            public void run() {
                if (logStream != null) {
                    try {
                        logStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private boolean isLogTooLarge(File logFile) {
        if (logFile != null) {
            // 日志文件阈值为15M
            long max = 15 * 1024 * 1024;
            if (logFile.length() >= max)
                return true;
        }
        return false;
    }

}
