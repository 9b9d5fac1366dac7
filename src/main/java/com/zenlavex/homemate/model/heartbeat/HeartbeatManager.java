/*
 * Ties a HeartbeatTimer to a HeartbeatSender. On each timer tick it sends a hub heartbeat if the
 * user is logged in, then tells the listener whether or not one went out. The timer is built on
 * the first startHeartbeat call, and stopHeartbeat cancels both the timer and the sender's
 * request.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 心跳管理类。
 */

public class HeartbeatManager {
    private HeartbeatCallback callback;
    private HeartbeatSender sender;
    private Context context;
    private HeartbeatTimer timer;
    private HeartbeatListener listener;

    public HeartbeatManager(Context context) {
        this.context = context;
        sender = new HeartbeatSender(context) {
            @Override
            public void onHeartbeatResult(int result) {
                super.onHeartbeatResult(result);
                // Forwards each heartbeat result to callback when one is set.
                if (callback != null) {
                    callback.onHeartbeatResult(result);
                }
            }
        };
    }

    /**
     * 开始心跳包。
     *
     * @param executeNow true立即执行一次心跳检测并开始定时,false定时执行心跳检测。
     */
    public void startHeartbeat(boolean executeNow) {
        // Building the timer only once means repeated starts reuse its schedule instead of adding
        // another one.
        if (timer == null) {
            initTimer();
        }
        AppLogger.getCommLogger().info("Start heartbeat now:" + executeNow);
        timer.executeHeartbeat(executeNow);
    }

    public void stopHeartbeat() {
        AppLogger.getCommLogger().warn("Stop heartbeat");
        if (timer != null) {
            timer.cancel();
        }
        if (sender != null) {
            sender.stop();
        }
    }

    private void initTimer() {
        timer = new HeartbeatTimer() {
            @Override
            public void onHeartbeat(boolean executeNext) {
                AppLogger.getCommLogger().debug("firstTime:" + executeNext + ",heartbeatTimer:" + String.valueOf(timer));
                // A tick while logged out sends nothing but still reaches the listener, and the
                // timer keeps running.
                if (LoginManager.getInstance(context).isLogined()) {
                    if (sender != null) {
                        sender.start();
                    } else {
                        AppLogger.getCommLogger().warn("heartBeatX is null");
                    }
                } else {
                    AppLogger.getCommLogger().warn("User is logout");
                }
                if (listener != null) {
                    listener.onHeartbeat(executeNext);
                }
            }
        };
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    public interface HeartbeatCallback {
        void onHeartbeatResult(int result);
    }
}
