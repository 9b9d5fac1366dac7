/*
 * Holds the log upload endpoint as a fixed HTTPS constant plus a mutable static that starts out
 * equal to it.
 */
package com.velravik.video.sdk.platform.logput;

/**
 * 日志服务器地址
 */
public class LogPut {

    public static final String LOG_PUT_SERVER_HTTPS = "https://log.vendor.example:443/api/log";

    /**
     * Not final, so any code can repoint it at runtime, and every later reader sees the new value.
     */
    public static String LOG_SERVER = LOG_PUT_SERVER_HTTPS;
}
