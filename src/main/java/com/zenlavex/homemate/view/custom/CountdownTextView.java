/*
 * Shows a countdown that decreases once a second and calls a listener when it reaches zero.
 * startCountdown shows the start value at once and posts tick on a main-thread handler. Each tick
 * takes off one second and posts itself again until it reaches zero. stopCountdown, and detaching
 * from the window, remove the pending tick, so a stopped countdown never fires the listener.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 每秒刷新一次的倒计时文本，结束时回调
 */
public class CountdownTextView extends TextView {
    /**
     * 显示秒数
     */
    private static final int FORMAT_SECONDS = 0;
    /**
     * 显示 分:秒
     */
    private static final int FORMAT_MINUTES = 1;

    /**
     * Bound to the main looper, so tick always runs on the UI thread and may update the text
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only FORMAT_MINUTES changes the output; any other int passed to setCountdownFormat gives
     * plain seconds.
     */
    private int countdownFormat = FORMAT_SECONDS;
    private String textFormat = "%s";
    private int remainSeconds;
    private OnCountdownFinishedListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: startCountdown(3) shows 3 at once, then 2 after one second and 1 after two.
            // After three seconds it shows 0, calls the listener and posts nothing more.
            remainSeconds--;
            if (remainSeconds <= 0) {
                remainSeconds = 0;
                showRemain();
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            } else {
                showRemain();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownFormat(int countdownFormat) {
        this.countdownFormat = countdownFormat;
    }

    public void registerCountdownFinishedListener(OnCountdownFinishedListener listener) {
        this.listener = listener;
    }

    public void startCountdown(int seconds) {
        startCountdown("%s", seconds);
    }

    /**
     * @param textFormat 文本中的%s换成剩余时间
     */
    public void startCountdown(String textFormat, int seconds) {
        // Removing any pending tick first means a restart never leaves two ticks counting down the
        // same field.
        stopCountdown();
        this.textFormat = textFormat;
        remainSeconds = seconds;
        showRemain();
        // A start value of zero or less is shown as it is, but no tick is posted, so the listener
        // is never called for it.
        if (seconds > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopCountdown() {
        handler.removeCallbacks(tick);
    }

    private void showRemain() {
        String time;
        if (countdownFormat == FORMAT_MINUTES) {
            // Example: 125 remaining seconds become "02:05". The whole time string then replaces
            // the %s in textFormat.
            time = String.format(Locale.getDefault(), "%02d:%02d", remainSeconds / 60, remainSeconds % 60);
        } else {
            time = String.valueOf(remainSeconds);
        }
        setText(String.format(textFormat, time));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler from posting ticks for a view that is no longer on screen.
        stopCountdown();
    }

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }
}
