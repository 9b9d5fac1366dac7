/*
 * Defines log-related types and a lazily created singleton that declares native entry points for
 * initialising, writing, reading and freeing saved logs and for setting a cache size. The enums
 * map level strings and integer codes to constants, and each lookup falls back to a fixed default
 * for an unknown value. LogMsg carries one log entry: a numeric type, a tag and a message. Its
 * no-argument constructor is private, so outside code builds entries from a LogType, tag and
 * message.
 */
package com.velravik.video.jni;

/**
 * 用于日志保存的类。
 */
public class DanaLogSave {

    //缓存默认大小 3M
    private static final int CACHE_DEFAULT_SIZE = 3 * 1024 * 1024;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DanaLogSave mInstance;
    private boolean mHasInit;
    //缓存大小
    private int mCahceSize;

    /**
     * 该枚举是用于表示log的等级
     */
    public enum LogLevel {

        LOG_TRACE("trace"),
        LOG_DEBUG("debug"),
        LOG_INFO("info"),
        LOG_WARN("warn"),
        LOG_ERROR("error"),
        LOG_FATAL("fatal");

        private String level;

        LogLevel(String level) {
            this.level = level;
        }

        public String getLevel() {
            return level;
        }

        public static LogLevel getLogLevel(String level) {
            // Matches the exact lower-case string. Anything else, including null or a different
            // case such as "DEBUG", falls back to LOG_ERROR.
            return LOG_TRACE.level.equals(level) ? LOG_TRACE :
                    LOG_DEBUG.level.equals(level) ? LOG_DEBUG :
                            LOG_INFO.level.equals(level) ? LOG_INFO :
                                    LOG_WARN.level.equals(level) ? LOG_WARN :
                                            LOG_ERROR.level.equals(level) ? LOG_ERROR :
                                                    LOG_FATAL.level.equals(level) ? LOG_FATAL : LOG_ERROR;
        }
    }

    public enum LogType {

        /**
         * Every tag is empty, so getTag returns an empty string for all types.
         */
        LOG_COMM(0, ""),

        LOG_CONN(1, ""),

        LOG_VIDEO(2, ""),

        LOG_APP_INFO(3, ""),

        LOG_APP_ERR(4, "");

        LogType(int type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        private int type;
        private String tag;

        public int getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }

        public static LogType getLogType(int type) {
            // Codes 0 to 4 map to their constants. Any other code, such as 7, gives LOG_APP_ERR,
            // the same result as 4.
            return LOG_COMM.type == type ? LOG_COMM :
                    LOG_CONN.type == type ? LOG_CONN :
                            LOG_VIDEO.type == type ? LOG_VIDEO :
                                    LOG_APP_INFO.type == type ? LOG_APP_INFO :
                                            LOG_APP_ERR.type == type ? LOG_APP_ERR : LOG_APP_ERR;
        }

    }

    public enum ReadAction {

        READ_RETAIN(0),

        READ_ERASE(1);

        ReadAction(int action) {
            this.action = action;
        }

        private int action;

        public int getAction() {
            return action;
        }

        public static ReadAction getReadAction(int action) {
            // Only 1 maps to READ_ERASE; 0 and any unknown code give READ_RETAIN.
            return READ_RETAIN.action == action ? READ_RETAIN :
                    READ_ERASE.action == action ? READ_ERASE : READ_RETAIN;
        }
    }

    public static class LogMsg {

        private LogMsg() {

        }

        public LogMsg(LogType type, String tag, String msg) {
            // Stores the numeric code rather than the enum, so type must not be null. getLogType
            // converts the code back, falling back to LOG_APP_ERR.
            this.logType = type.getType();
            this.logTag = tag;
            this.logMsg = msg;
        }

        private long logHandler;

        private int logType;

        private String logTag;

        private String logMsg;

        public String getMsg() {
            return logMsg;
        }

        public LogType getLogType() {
            return LogType.getLogType(logType);
        }

        public String getTag() {
            return logTag;
        }
    }


    private DanaLogSave() {
    }


    /**
     * Same double-checked locking as elsewhere, with no arguments and no shared state to update.
     */
    public static DanaLogSave getInstance() {
        if (null == mInstance) {
            synchronized (DanaLogSave.class) {
                if (null == mInstance) {
                    mInstance = new DanaLogSave();
                }
            }
        }
        return mInstance;
    }


    private native boolean nativeLogInit();

    private native boolean nativeLogUninit();

    private native boolean nativeLogWrite(int writeType, String tag, String msg);

    private native LogMsg nativeLogRead(int readType, String tag, int action);

    private native void nativeLogCacheSize(int size);

    private native void nativeFreeLog(long logMsgHandler);

}
