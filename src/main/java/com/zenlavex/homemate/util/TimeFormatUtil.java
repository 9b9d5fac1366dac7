/*
 * Turns hours, minutes, second counts and millisecond timestamps into display strings. Numeric
 * patterns use Locale.US so digits stay ASCII, while the 12-hour form and month abbreviations
 * follow the default locale. Each call creates its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式。
 */
public class TimeFormatUtil {

    /**
     * 时:分，按手机的12/24小时制显示，例如"08:05"或"8:05 AM"
     */
    public static String formatTime(Context context, int hour, int minute) {
        // A null context skips the system setting and falls back to the 24-hour form.
        if (context != null && !DateFormat.is24HourFormat(context)) {
            // Only hour and minute are set on the current instant; the date part is irrelevant
            // because only h:mm a is printed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime());
        }
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String formatHourMinute(Context context, int hour, int minute) {
        // Always 24-hour, unlike formatTime called with the same arguments.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * 分钟数转成{时, 分}
     */
    public static int[] toHourMinute(int minutes) {
        // Example: 605 gives {10, 5}.
        return new int[]{minutes / 60, minutes % 60};
    }

    public static String formatHourMinute(int[] hourMinute) {
        return String.format(Locale.US, "%02d:%02d", hourMinute[0], hourMinute[1]);
    }

    /**
     * 延时（秒），例如90 -> "01:30"，3700 -> "01:01:40"
     */
    public static String formatDelay(Context context, int seconds) {
        // Example: 3700 gives hour 1, minute (3700 % 3600) / 60 = 1 and second 40.
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // Hours appear only when non-zero, so the two-part form always means minutes and seconds,
        // never hours and minutes.
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * 延时（秒）的短格式，例如5 -> "5s"，90 -> "1m30s"
     */
    public static String formatDelayShort(Context context, int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        if (minute == 0) {
            return second + "s";
        }
        // Whole minutes drop the seconds part: 120 gives "2m".
        return second == 0 ? minute + "m" : minute + "m" + second + "s";
    }

    /**
     * 倒计时（毫秒），例如65000 -> "01:05"
     */
    public static String formatCountdown(Context context, long millis) {
        // Truncates to whole seconds, so 65999 also shows "01:05".
        return formatDelay(context, (int) (millis / 1000));
    }

    /**
     * 日期（毫秒），例如"2020-03-05"
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * 月份：毫秒时间 -> "yyyy-MM"
     */
    public static String formatMonth(long millis) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(millis));
    }

    /**
     * 月份（1-12）按当前语言的月份简称显示，例如3 -> "Mar"
     */
    public static String formatMonth(int month) {
        // month is 1-based, so 1 maps to index 0 of the locale's short month names.
        return new java.text.DateFormatSymbols(Locale.getDefault()).getShortMonths()[month - 1];
    }

    /**
     * 日期时间（毫秒），例如"2020-03-05 08:30"
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * 时间（毫秒）按给定格式，例如"HH:mm" -> "08:30"
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
