/*
 * Debounces clicks with one static timestamp of the last accepted call, shared by both isFastClick
 * overloads. A call inside the interval returns true and leaves the timestamp unchanged.
 */
package com.zenlavex.homemate.util;

/**
 * 用于防止同一时间双击问题;
 */

public class DebounceUtil {

    private static long lastTime = 0;

    /**
     * 防止快速点击
     */
    public static boolean isFastClick() {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastTime;
        // Only accepted calls move lastTime, so rapid taps are measured from the first accepted
        // one. A zero or negative gap, such as the same millisecond or a clock set back, counts as
        // not fast.
        if (0 < duration && duration < 500) {
            isFastClick = true;
        } else {
            lastTime = currentTime;
        }
        return isFastClick;
    }

    /**
     * 防止快速点击
     *
     * @param millisecond 两次点击的最小间隔
     */
    public static boolean isFastClick(int millisecond) {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastTime;
        if (0 < duration && duration < millisecond) {
            isFastClick = true;
        } else {
            lastTime = currentTime;
        }
        return isFastClick;
    }

    public synchronized static void resetLastTime() {
        // After a reset, the next call is accepted unless the clock reads 500 ms or less after
        // zero.
        lastTime = 0;
    }

}
