/*
 * Starts and stops a native listener for log lines on an IP and port. Each received line goes to a
 * static listener after its prefix is replaced with the phone's current time. A static isStarted
 * flag, written only under the class lock in start and stop, has three effects. Repeated start
 * calls keep the running native listener while still swapping the Java listener, stop calls native
 * code only after a start, and incoming lines are dropped while stopped. The search methods ask
 * native code to look up listening ports with a fixed timeout; results arrive on
 * nativeOnSearchPort.
 */
package com.velravik.video.jni;

import com.velravik.video.sdk.utils.DanaLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于日志监听的类。
 *
 * @see OnReceiveDanaLogListener
 */
public class DanaLogTail {

    public static final String LOCAL_IP = "127.0.0.1";
    public static final int DEFAULT_PORT = 35102;
    public static final int TIME_OUT = 15000000;
    /**
     * Also checked by nativeOnReceiveDanaLog, which drops every line while this is false.
     */
    private static boolean isStarted = false;

    static {
        // Loaded when the class is initialised, before any native method here can run.
        System.loadLibrary("VelravikEucVideo");
    }

    /**
     * 当你需要接收日志时，请实现该接口
     */
    public interface OnReceiveDanaLogListener {
        public void onReceiveDanaLog(String danaLog);
    }

    /**
     * 当你执行"选择端口"时，请实现该接口
     */
    public interface OnSearchPortListener {
        /** 返回设备监听的端口结果
         * @param identity    传入的设备标识
         * @param listenIp    设备监听的ip
         * @param listenPort  设备监听的端口
         */
        public void onSearchPort(String listenIp,String identity,String listenPort);
    }


    /**
     * 启动本地日志监听，IP为默认的"127.0.0.1"，端口为默认的"35102"
     */
    public static void start() {
        start(LOCAL_IP, DEFAULT_PORT, null);
    }

    /**
     * 启动本地日志监听，IP为默认的"127.0.0.1"
     * @param listener 用于接收日志
     */
    public static void start(OnReceiveDanaLogListener listener) {
        start(LOCAL_IP, DEFAULT_PORT, listener);
    }

    /**
     * 启动本地日志监听
     * @param port     端口号
     * @param listener 用于接收日志
     */
    public static void start(int port, OnReceiveDanaLogListener listener) {
        start(LOCAL_IP, port, listener);
    }


    /**
     * 启动本地日志监听
     * @param ip 监听的IP
     * @param port 端口号
     * @param listener 用于接收日志
     */
    public static synchronized void start(String ip, int port, OnReceiveDanaLogListener listener) {
        mLoglistener = listener;
        if (!isStarted) {
            // The native result is only logged. isStarted becomes true either way, so nativeStart
            // is not called again until stop has run.
            boolean result = nativeStart(ip, port);
            DanaLog.d("nativeStart:" + result + " " + ip + ":" + port);
        }
        isStarted = true;
    }

    /**
     * 选择端口
     * @param listener 用于接收端口
     */
    public static synchronized void searchports(OnSearchPortListener listener) {
        mSearchPortListener = listener;
        // Replaces the port listener, then starts a native search with the fixed TIME_OUT.
        nativeSearchports(TIME_OUT);
    }

    /**
     * 选择端口
     * @param ip 传入的设备的IP
     * @param uid 传入的设备标识
     * @return 总是-1
     */
    public static synchronized int searchportBySpecifyInfo(String ip,String uid) {
        nativeSearchport(ip,uid, TIME_OUT, -1);
        return -1;
    }

    /**
     * 选择端口
     * @param uid 传入的设备标识
     * @return 总是-1
     */
    public static synchronized int searchportByMyDev(String uid) {
        // Same as searchportBySpecifyInfo, with the loopback address as the device IP.
        nativeSearchport(LOCAL_IP,uid, TIME_OUT, -1);
        return -1;
    }

    /**
     * 设置去接收日志
     * @param listener 用于接收日志
     */
    public static void setOnReceiveDanaLogListener(OnReceiveDanaLogListener listener) {
        // Not synchronized; it only swaps the listener and starts nothing.
        mLoglistener = listener;
    }

    /**
     * 设置去接收返回的端口
     * @param listener 用于接收端口
     */
    public static void setOnSearchPortListener(OnSearchPortListener listener) {
        mSearchPortListener = listener;
    }

    /**
     * 停止日志监听
     */
    public static synchronized void stop() {
        // The listener is cleared even when not started, so a stray callback has nowhere to go.
        mLoglistener = null;
        if (isStarted) {
            nativeStop();
            DanaLog.d("nativeStop");
        }
        isStarted = false;
    }

    public static OnReceiveDanaLogListener mLoglistener;

    public static OnSearchPortListener mSearchPortListener;

    private  final static int ACTION_TYPE_SUCCESS = 0;
    private final static int ACTION_TYPE_DISCONECT = 1;

    private static final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Reused across calls to nativeOnReceiveDanaLog, which clears it after each line so the next
     * one starts empty.
     */
    private static final StringBuilder builder = new StringBuilder();



    /**
     * 被原生库回调，请不要在外部调用
     */
    private static void nativeOnReceiveDanaLog(int action,String log) {
        try {
            // Lines with an action other than ACTION_TYPE_SUCCESS are dropped, and so are all
            // lines while stopped.
            if (isStarted && action == ACTION_TYPE_SUCCESS) {
                // Lines longer than 25 characters have their first 25 replaced by the current
                // local time. For example, a 30-character line becomes "12:03:45.120 " followed by
                // its last 5 characters. Shorter lines pass through unchanged.
                if (log.length() > 25) {
                    builder.append(format.format(new Date()))
                            .append(' ')
                            .append(log.substring(25));
                    log = builder.toString();
                    builder.delete(0, builder.length());
                }
                if (mLoglistener != null) {
                    mLoglistener.onReceiveDanaLog(log);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 被原生库回调，请不要在外部调用
     */
    private static void nativeOnSearchPort(String ip,String identity,int port){
        // Logs the device identity, IP and port through DanaLog.
        DanaLog.d("VelravikLogTail:search_port------" + "identity = " + identity + " ; " + "listenIp = " + ip + " ; " +"listenPort = " + port);
    }
    /**
     * 启动本地日志监听
     * @param ip 监听的IP
     * @param port 端口号
     */
    private static native boolean nativeStart(String ip, int port);

    /**
     * native method: 停止接收。 请注意调用了{@link #start}，不再需要使用的时候，请一定调用一次{@link #stop()}来释放资源。
     */
    private static native void nativeStop();

    /**
     * 事件，选择端口（终端日志）
     * @param pOemSrcName 传入的设备标识
     * @param pOemSrcIP 传入的设备的IP
     */
    private static native boolean nativeSearchport(String pOemSrcIP, String pOemSrcName, int uiTimeOut, int reByePrivate);

    /**
     * native method: 选择端口（本地日志）
     * @param uiTimeOut 超时时间
     */
    private static native boolean nativeSearchports(int uiTimeOut);
}
