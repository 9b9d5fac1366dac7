/*
 * Counts down whole seconds on a java.util.Timer thread and calls the listener when the count
 * reaches zero. start resets the count, tears down any previous timer and schedules a fresh task
 * every 1000 ms with no initial delay. stop cancels both the timer and the task. running becomes
 * true only when the first tick runs, not when start returns.
 */
package com.zenlavex.homemate.device.velravik;

import com.zenlavex.homemate.util.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 超时倒计器
 */

public class TimeoutTimer {

    private Timer timer;
    private TimerTask timerTask;
    private int remainingSeconds;//剩余秒数
    private boolean running = false;// 正在倒数
    private TimeoutListener listener;

    public TimeoutTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    public void start(int timeoutSecond) {
        remainingSeconds = timeoutSecond;
        // stop nulls both fields, so the checks below always create a new timer and a new task.
        stop();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    running = true;
                    remainingSeconds--;
                    AppLogger.getDevLoggerJ().log("超时倒计时: " + remainingSeconds);
                    // The first tick runs at once, so start(3) reaches 0 on the third tick, about
                    // 2 seconds after start. The listener is then called on the timer thread,
                    // after stop.
                    if (remainingSeconds <= 0) {
                        stop();
                        notifyTimeout();
                    }
                }
            };
        }
        if (timer != null && timerTask != null && !running) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        running = false;
    }

    private void notifyTimeout() {
        listener.timerTimeOut();
    }

    public boolean isRunning() {
        return running;
    }

    public interface TimeoutListener {
        void timerTimeOut();
    }
}
