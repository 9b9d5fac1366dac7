/*
 * Finds the next millisecond instant at which a Timing should run, starting from its hour, minute
 * and second today. With no weekday bits set, it returns today's time, or the same time tomorrow
 * if today's is not later than now. Otherwise it steps forward one day at a time and returns the
 * first day that has its weekday bit set and lies after now.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Timing;

import java.util.Calendar;

/**
 * 定时的执行时间。week的低7位对应周一到周日（bit0为周一），第8位（128）表示按周重复；
 * 不重复的定时只执行一次。
 */
public class TimingUtil {

    /**
     * 下一次执行的时间（毫秒）
     */
    public static long getNextExecuteTime(Timing timing) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, timing.getHour());
        next.set(Calendar.MINUTE, timing.getMinute());
        next.set(Calendar.SECOND, timing.getSecond());
        next.set(Calendar.MILLISECOND, 0);
        int week = timing.getWeek();
        if ((week & 0x7f) == 0) {
            if (!next.after(now)) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            return next.getTimeInMillis();
        }
        // Eight steps cover today plus seven more days, so a timing set only for today's weekday
        // whose time has passed is found a week later. For example, at Monday 09:00 a Monday 08:00
        // timing returns next Monday.
        for (int i = 0; i < 8; i++) {
            if (isRepeatDay(week, next) && next.after(now)) {
                return next.getTimeInMillis();
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    private static boolean isRepeatDay(int week, Calendar day) {
        // Calendar: SUNDAY=1 ... SATURDAY=7; here Monday=bit0 ... Sunday=bit6
        int dayIndex = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return (week & (1 << dayIndex)) != 0;
    }
}
