/*
 * Hands out one logger per tag and writes each message to logcat, prefixed with the calling class,
 * method and line. Loggers are created lazily in a concurrent map, so the alias getters that share
 * a tag return the same instance. Every level method goes through the private print, which also
 * forwards the text to the shared log file while setLogFile has set one. That file is a static
 * volatile field, so turning file output on or off affects all loggers at once.
 */
package com.zenlavex.homemate.util;

import android.util.Log;

import com.zenlavex.homemate.log.DeviceSyncManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志工具：每个模块一个带标签的logger，输出到logcat。
 */
public class AppLogger {
    /**
     * Keyed by tag; entries are never removed, so each tag keeps one logger for the life of the
     * process.
     */
    private static final ConcurrentHashMap<String, AppLogger> LOGGERS = new ConcurrentHashMap<String, AppLogger>();
    private final String tag;
    /**
     * 保存日志时写入的日志文件，不保存时为null
     */
    private static volatile DeviceSyncManager sLogFile;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    private static AppLogger of(String tag) {
        // The plain get avoids creating an object in the common case. putIfAbsent settles a race
        // in which two threads create a logger for the same tag: the losing thread's instance is
        // dropped in favour of the stored one.
        AppLogger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = new AppLogger(tag);
            AppLogger old = LOGGERS.putIfAbsent(tag, logger);
            if (old != null) {
                logger = old;
            }
        }
        return logger;
    }

    public static AppLogger getInstance() { return of("HomeMate"); }
    public static AppLogger getLogger() { return of("HomeMate"); }
    public static AppLogger getDefault() { return of("HomeMate"); }
    public static AppLogger getDefaultLogger() { return of("HomeMate"); }
    public static AppLogger general() { return of("HomeMate"); }
    public static AppLogger getCommLogger() { return of("comm"); }
    public static AppLogger commLogger() { return of("comm"); }
    public static AppLogger getCommDebugLogger() { return of("commDebug"); }
    public static AppLogger commDebugLogger() { return of("commDebug"); }
    public static AppLogger getCommonLogger() { return of("common"); }
    public static AppLogger commonLogger() { return of("common"); }
    public static AppLogger common() { return of("common"); }
    public static AppLogger getDevLogger() { return of("dev"); }
    public static AppLogger getDevLoggerI() { return of("devI"); }
    public static AppLogger getDevLoggerJ() { return of("devJ"); }
    public static AppLogger getDevLoggerK() { return of("devK"); }
    public static AppLogger getDevLoggerL() { return of("devL"); }
    public static AppLogger getDevLoggerM() { return of("devM"); }
    public static AppLogger getBinLogger() { return of("bin"); }
    public static AppLogger binLogger() { return of("bin"); }
    public static AppLogger getSmagretLogger() { return of("smagret"); }
    public static AppLogger smagretLogger() { return of("smagret"); }
    public static AppLogger camera() { return of("camera"); }
    public static AppLogger getVideoLogger() { return of("video"); }
    public static AppLogger getWidgetLogger() { return of("widget"); }
    public static AppLogger getHmDebugLogger() { return of("hmDebug"); }
    public static AppLogger getKDebugLogger() { return of("kDebug"); }
    public static AppLogger getDebugLogger() { return of("debug"); }
    public static AppLogger messageLogger() { return of("message"); }
    public static AppLogger deviceLogger() { return of("device"); }
    public static AppLogger getDeviceLogger() { return of("device"); }
    public static AppLogger getDeviceAddLogger() { return of("deviceAdd"); }
    public static AppLogger viewLogger() { return of("view"); }
    public static AppLogger getViewLogger() { return of("view"); }
    public static AppLogger getUiLogger() { return of("ui"); }
    public static AppLogger getEventLogger() { return of("event"); }
    public static AppLogger event() { return of("event"); }
    public static AppLogger cloud() { return of("cloud"); }
    public static AppLogger pushLogger() { return of("push"); }
    public static AppLogger getPushLogger() { return of("push"); }
    public static AppLogger linkage() { return of("linkage"); }
    public static AppLogger getRequestLogger() { return of("request"); }
    public static AppLogger getPagerLogger() { return of("pager"); }
    public static AppLogger getLockLogger() { return of("lock"); }
    public static AppLogger getBleLogger() { return of("ble"); }
    public static AppLogger getApCommandLogger() { return of("apCommand"); }
    public static AppLogger user() { return of("user"); }
    public static AppLogger status() { return of("status"); }
    public static AppLogger getSceneLogger() { return of("scene"); }
    public static AppLogger getMarkLogger() { return of("mark"); }
    public static AppLogger getGuideLogger() { return of("guide"); }
    public static AppLogger getDataLogger() { return of("data"); }
    public static AppLogger timing() { return of("timing"); }
    public static AppLogger getSqlLogger() { return of("sql"); }
    public static AppLogger getRefreshLogger() { return of("refresh"); }
    public static AppLogger getExceptionLogger() { return of("exception"); }

    /**
     * 日志级别（android.util.Log的级别）转成一个字母，写日志文件时用。
     */
    public static String levelToLetter(int level) {
        // Log.ASSERT and any unknown level both map to "A".
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "A";
        }
    }

    /**
     * 开始（logFile不为null）或停止（null）把日志写入文件
     */
    public static void setLogFile(DeviceSyncManager logFile) {
        // Because the field is volatile, print on other threads sees the new value without
        // locking.
        sLogFile = logFile;
    }

    private void print(int level, Object msg) {
        // The caller prefix is added before both outputs, so logcat and the file get the same
        // text; a null msg is written as "null".
        String text = caller() + String.valueOf(msg);
        Log.println(level, tag, text);
        // Read once into a local, so a concurrent setLogFile(null) between the check and the write
        // cannot cause a null dereference.
        DeviceSyncManager logFile = sLogFile;
        if (logFile != null) {
            logFile.writeLog(level, tag, text);
        }
    }

    /**
     * 调用日志方法的类名、方法名和行号
     */
    private static String caller() {
        // A new Throwable captures the current stack. Its first frame outside AppLogger is the
        // code that called the logging method, whichever alias it used.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!AppLogger.class.getName().equals(element.getClassName())) {
                String className = element.getClassName();
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName()
                        + "(" + element.getLineNumber() + ") ";
            }
        }
        // Reached only if every frame belongs to AppLogger; the message is then logged without a
        // prefix.
        return "";
    }

    public void verbose(Object msg) { print(Log.VERBOSE, msg); }
    public void v(Object msg) { print(Log.VERBOSE, msg); }
    public void debug(Object msg) { print(Log.DEBUG, msg); }
    public void d(Object msg) { print(Log.DEBUG, msg); }
    public void logDebug(Object msg) { print(Log.DEBUG, msg); }
    public void log(Object msg) { print(Log.DEBUG, msg); }
    public void b(Object msg) { print(Log.DEBUG, msg); }
    /**
     * A public one-argument overload of print that logs at debug level; it does not clash with the
     * private two-argument print.
     */
    public void print(Object msg) { print(Log.DEBUG, msg); }
    public void info(Object msg) { print(Log.INFO, msg); }
    public void i(Object msg) { print(Log.INFO, msg); }
    public void logInfo(Object msg) { print(Log.INFO, msg); }
    public void logMessage(Object msg) { print(Log.INFO, msg); }
    public void warn(Object msg) { print(Log.WARN, msg); }
    public void w(Object msg) { print(Log.WARN, msg); }
    public void error(Object msg) { print(Log.ERROR, msg); }
    public void e(Object msg) { print(Log.ERROR, msg); }

    /**
     * The full stack trace text becomes the message, logged at error level.
     */
    public void exception(Throwable e) { print(Log.ERROR, Log.getStackTraceString(e)); }
    public void logException(Throwable e) { print(Log.ERROR, Log.getStackTraceString(e)); }
    public void logError(Throwable e) { print(Log.ERROR, Log.getStackTraceString(e)); }

    /** 空行，分隔日志 */
    public void debugBlank() { print(Log.DEBUG, ""); }

    /** 只记下调用的方法 */
    public void logMethod() { print(Log.DEBUG, ""); }
    /**
     * Logs an empty message, so only the caller prefix appears, the same as logMethod.
     */
    public void trace() { print(Log.DEBUG, ""); }
    /**
     * A fixed dashed line at debug level, for marking a point in the log.
     */
    public void mark() { print(Log.DEBUG, "----------"); }

    /** 打印调用栈 */
    public void logCallStack() { print(Log.DEBUG, Log.getStackTraceString(new Throwable())); }

    /** logcat一行有长度限制，长文本按段输出 */
    public void printLong(String msg, int level) {
        // A null message is printed once as "null" instead of being split.
        if (msg == null) {
            print(level, null);
            return;
        }
        // A 7000-character text is split into pieces of 3000, 3000 and 1000 characters, each
        // printed as its own entry with its own caller prefix. An empty string prints nothing
        // because the loop never runs.
        int step = 3000;
        for (int start = 0; start < msg.length(); start += step) {
            print(level, msg.substring(start, Math.min(msg.length(), start + step)));
        }
    }

    public void flush() {
    }
}
