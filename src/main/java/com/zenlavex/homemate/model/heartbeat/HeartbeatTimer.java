/*
 * Fires onHeartbeat on the main looper every three minutes, using a message 1 that reschedules
 * itself. executeHeartbeat starts the cycle and fires once right away when asked; cancel removes
 * all pending messages to stop it.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 心跳定时器。
 */
public abstract class HeartbeatTimer {
    private Handler handler;

    /**
     * 启动心跳包。
     *
     * @param executeNow true立即执行心跳包。
     */
    public void executeHeartbeat(boolean executeNow) {
        if (handler == null) {
            createHandler();
        }
        // An immediate run fires now and restarts the three-minute wait, while a delayed start
        // leaves an already pending tick alone, so repeated calls do not push it back.
        if (executeNow) {
            onHeartbeat(executeNow);
            scheduleNext();
        } else if (!isScheduled()) {
            AppLogger.getCommLogger().info("Exec heartbeat after 3 mins");
            scheduleNext();
        } else {
            AppLogger.getCommLogger().debug("Doing heartbeat...");
        }
    }

    private boolean isScheduled() {
        return handler != null && handler.hasMessages(1);
    }

    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 心跳间隔，3分钟
    private static final int HEARTBEAT_INTERVAL = 3 * 60 * 1000;

    private void scheduleNext() {
        // Removing before sending keeps a single tick pending.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, HEARTBEAT_INTERVAL);
    }

    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Each tick fires with false and schedules the next one, so ticks repeat
                        // every 180000 ms until cancel.
                        onHeartbeat(false);
                        scheduleNext();
                        break;
                }
            }
        };
    }

    /**
     * 心跳包回调。
     *
     * @param executeNext true立即发送心跳检测。
     */
    public abstract void onHeartbeat(boolean executeNext);
}
