/*
 * Counts playback position in milliseconds on the main thread between device reports, using one
 * self-reposting tick. The caller seeds length and position with setMaxAndCurrentProgress or
 * setcurrentProgress, then calls reStart to run it and pausePlay or stopPlay to halt it. Each tick
 * adds one second and reports through OnPlayProgress.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Handler;
import android.os.Looper;

/**
 * 本地播放进度计时：设备只在切歌和拖动时上报进度，其余时间每秒在本地累加，放完时通知
 */
public class SongTimerManager {
    private static final long TICK = 1000;
    private static SongTimerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayProgress onPlayProgress;
    private long maxProgress;
    private long currentProgress;
    private boolean playing;

    public interface OnPlayProgress {
        void playProgress(long progress);

        void playFinsh();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // Reaching the length clamps the position and stops: max 180000 with current 179500
            // gives 180500, which is reported as 180000 followed by playFinsh, with no further
            // tick. A max of 0 means no known length, so counting goes on.
            currentProgress += TICK;
            if (maxProgress > 0 && currentProgress >= maxProgress) {
                currentProgress = maxProgress;
                playing = false;
                if (onPlayProgress != null) {
                    onPlayProgress.playProgress(currentProgress);
                    onPlayProgress.playFinsh();
                }
            } else {
                if (onPlayProgress != null) {
                    onPlayProgress.playProgress(currentProgress);
                }
                handler.postDelayed(this, TICK);
            }
        }
    };

    public static synchronized SongTimerManager getInstance() {
        if (instance == null) {
            instance = new SongTimerManager();
        }
        return instance;
    }

    public void setOnPlayProgress(OnPlayProgress onPlayProgress) {
        this.onPlayProgress = onPlayProgress;
    }

    /**
     * 回到未播放状态
     */
    public void initPlay() {
        stopPlay();
        maxProgress = 0;
        currentProgress = 0;
    }

    /**
     * This only sets the values; the timer runs only after reStart.
     */
    public void setMaxAndCurrentProgress(long max, long current) {
        maxProgress = max;
        currentProgress = current;
    }

    public void setcurrentProgress(long current) {
        currentProgress = current;
    }

    /**
     * 从当前进度继续计时
     */
    public void reStart() {
        // Removing any pending tick first keeps two chains from running at once, which would
        // advance two seconds per second.
        handler.removeCallbacks(tick);
        playing = true;
        handler.postDelayed(tick, TICK);
    }

    public void pausePlay() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stopPlay() {
        pausePlay();
    }

    public void release() {
        stopPlay();
        onPlayProgress = null;
    }
}
