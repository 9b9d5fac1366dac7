/*
 * Helpers for device timing lists: ranking timings by their seconds into the day, finding a
 * device's next active timing, and building a time label. findTiming loads the device's timings
 * through TimingDao and ranks them with TimingUtil.getNextExecuteTime. formatTiming appends a
 * repeat description from WeekRepeatUtil, using the application context.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.TimingDao;

import java.util.List;
import java.util.Locale;

/**
 * 定时列表的辅助方法。
 */
public class TimingUtil2 {

    /**
     * 定时在一天中的秒数
     */
    public static int getTimingSecond(Timing timing) {
        // Example: 08:30:15 gives 8 * 3600 + 30 * 60 + 15 = 30615.
        return timing == null ? 0 : timing.getHour() * 3600 + timing.getMinute() * 60 + timing.getSecond();
    }

    /**
     * 一天中最早的定时，列表为空时返回null
     */
    public static Timing getMinTiming(List<Timing> timings) {
        Timing minTiming = null;
        if (timings != null) {
            for (Timing timing : timings) {
                // Strict less-than keeps the first of several timings with the same time of day.
                if (minTiming == null || getTimingSecond(timing) < getTimingSecond(minTiming)) {
                    minTiming = timing;
                }
            }
        }
        return minTiming;
    }

    /**
     * 设备下一个要执行的（未暂停的）定时，没有时返回null
     */
    public static Timing findTiming(Device device) {
        List<Timing> timings = new TimingDao().listDeviceTimings(device.getUid(), device.getDeviceId());
        Timing nextTiming = null;
        long nextTime = Long.MAX_VALUE;
        if (timings != null) {
            for (Timing timing : timings) {
                // Any non-zero pause flag skips the timing, so a device whose timings are all
                // paused yields null.
                if (timing.getIsPause() != 0) {
                    continue;
                }
                long time = TimingUtil.getNextExecuteTime(timing);
                // Strict less-than keeps the earlier-listed timing when two run at the same
                // instant.
                if (time < nextTime) {
                    nextTime = time;
                    nextTiming = timing;
                }
            }
        }
        return nextTiming;
    }

    /**
     * "HH:mm"，showRepeat为true时后面加上重复的描述
     */
    public static String formatTiming(Timing timing, boolean showRepeat) {
        String time = String.format(Locale.US, "%02d:%02d", timing.getHour(), timing.getMinute());
        if (showRepeat) {
            time += " " + WeekRepeatUtil.getRepeatDescription(ViHomeApplication.getAppContext(), timing.getWeek());
        }
        return time;
    }
}
