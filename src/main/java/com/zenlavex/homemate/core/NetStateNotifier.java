/*
 * Reports whether the server is reachable to two kinds of listener, doing all work on the main
 * looper through this class's own Handler.Callback. requestCheck posts a check message. Handling
 * it reads ConnectionManager.isServerConnected and always tells every ReachabilityListener.
 * InternetStateListeners are told too, unless the result is unavailable and NetworkStatusPrefs
 * already records the network as offline.
 */
package com.zenlavex.homemate.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.prefs.NetworkStatusPrefs;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外网状态的监听，分两种监听。
 */
public class NetStateNotifier implements Handler.Callback {

    /**
     * 能否上外网
     */
    public interface ReachabilityListener {
        /**
         * 连接状态回调
         *
         * @param enabled true为可用，false为不可用
         */
        void onReachabilityChanged(boolean enabled);
    }

    public interface InternetStateListener {
        /**
         * @param iSChecked 外网是否可用
         */
        void onInternetChanged(boolean iSChecked);
    }

    private static final int WHAT_CHECK = 0x1;
    private volatile int requestCount = 0;
    private static NetStateNotifier instance;
    private List<InternetStateListener> stateCallbacks;
    private List<ReachabilityListener> reachabilityListeners;
    private Handler handler;

    private NetStateNotifier() {
        stateCallbacks = new ArrayList<>();
        reachabilityListeners = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Creation takes no lock, and the handler it makes is bound to the main looper whichever
     * thread calls this.
     */
    public static NetStateNotifier getInstance() {
        if (instance == null) {
            instance = new NetStateNotifier();
        }
        return instance;
    }

    public void requestCheck() {
        Message msg = handler.obtainMessage(WHAT_CHECK);
        // arg1 1 lets the server state decide "available"; this is the only value set
        // here.
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_CHECK) {
            // Clearing queued checks makes several requests sent before this one runs collapse
            // into a single round of callbacks.
            handler.removeMessages(WHAT_CHECK);
            // An arg1 of 0 forces available to true; with arg1 1, the result is exactly
            // isServerConnected.
            boolean available = ConnectionManager.isServerConnected() || msg.arg1 == 0;
            for (ReachabilityListener listener : reachabilityListeners) {
                if (listener != null) {
                    listener.onReachabilityChanged(available);
                }
            }
            // Suppresses a repeated unavailable report: if the prefs already say offline, internet
            // listeners hear nothing. An available result, or a first drop to unavailable, is
            // still delivered.
            if (!available && !NetworkStatusPrefs.isNetworkOnline()) {
                AppLogger.getCommLogger().warn("上一次网络状态：无外网，当前页无外网，不回调网络状态。");
            } else {
                for (InternetStateListener listener : stateCallbacks) {
                    if (listener != null) {
                        listener.onInternetChanged(available);
                    }
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and the plain Handler
        // built here does nothing there.
        return false;
    }
}
