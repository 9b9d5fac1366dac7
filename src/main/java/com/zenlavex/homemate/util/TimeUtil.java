/*
 * Converts between millisecond times and the "yyyy-MM-dd HH:mm:ss" text form, reads the current
 * time and time-zone offsets in seconds, and builds relative display strings and countdowns.
 * isLastShowExpired compares a timestamp stored in AppPrefs with the one-day SHOW_INTERVAL.
 * formatSmartTime relies on getDaysFromToday, and formatRemainingTime on getCurrentSeconds and
 * formatHourMinute. Parsing and formatting use the default time zone.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.prefs.AppPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类；数据库和服务器的时间格式为"yyyy-MM-dd HH:mm:ss"。
 */
public class TimeUtil {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 固件升级提示的间隔
     */
    private static final long SHOW_INTERVAL = 24 * 60 * 60 * 1000L;

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" -> 毫秒；为空或格式不对时返回0
     */
    public static long parseDateTime(String dateTime) {
        if (StringUtil2.isEmpty(dateTime)) {
            return 0;
        }
        try {
            // parse reads from the start of the text and accepts trailing extra text after a valid
            // date. Text that does not start with a valid date throws ParseException, which is
            // logged and gives 0.
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateTime).getTime();
        } catch (ParseException e) {
            AppLogger.getCommLogger().logException(e);
            return 0;
        }
    }

    /**
     * 用于名称的时间戳，例如"0305 1420"
     */
    public static String formatCompactTimestamp() {
        return new SimpleDateFormat("MMdd HHmm", Locale.US).format(new Date());
    }

    /**
     * 当前时间（秒）
     */
    public static int getCurrentSeconds() {
        // The integer division drops the milliseconds.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 时区的标准偏移（秒，不含夏令时）
     */
    public static int getZoneOffsetSeconds() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /**
     * 当前时刻的时区偏移（秒，含夏令时）
     */
    public static int getTimeZoneOffsetSeconds() {
        // Example: in a UTC+1 zone with summer time in force, this gives 7200 while
        // getZoneOffsetSeconds gives 3600.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * 夏令时的偏移（秒）
     */
    public static int getDstOffsetSeconds() {
        return TimeZone.getDefault().getDSTSavings() / 1000;
    }

    /**
     * 当前是否处于夏令时
     */
    public static boolean isEnergySavingTime() {
        return TimeZone.getDefault().inDaylightTime(new Date());
    }

    /**
     * 距上次提示（AppPrefs.recordTimeSetting）是否已超过24小时
     */
    public static boolean isLastShowExpired(String key) {
        long lastTime = AppPrefs.getLongSetting(key);
        // A stored time of zero or less counts as expired, so the first prompt always shows; after
        // that, 24 hours must pass before the next one.
        return lastTime <= 0 || System.currentTimeMillis() - lastTime >= SHOW_INTERVAL;
    }

    /**
     * 距今天相差的天数（今天为0，明天为1）
     */
    public static int getDaysFromToday(Calendar day) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        // Cloned so that clearing the time of day does not change the caller's Calendar.
        Calendar target = (Calendar) day.clone();
        clearTime(target);
        // Rounding instead of truncating absorbs daylight-saving days of 23 or 25 hours: 23/24
        // rounds to 1.
        return (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 按时间远近显示：今天只显示时分，今年显示月日时分，更早显示完整日期（毫秒）
     */
    public static String formatSmartTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        // Only a day difference of 0 gives "HH:mm", so a time tomorrow still shows month and day.
        if (getDaysFromToday(time) == 0) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * 分钟数 -> "HH:mm"
     */
    public static String formatHourMinute(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * 倒计时剩余时间：开始时间（秒）加时长（分钟）减去现在，格式"HH:mm"（不足1分钟按1分钟）
     */
    public static String formatRemainingTime(int startTime, int minutes) {
        int remain = startTime + minutes * 60 - getCurrentSeconds();
        // A countdown that has already ended is clamped to zero and shows "00:00".
        if (remain < 0) {
            remain = 0;
        }
        // Rounds up: 61 seconds left gives 2 minutes, "00:02", and 1 second gives "00:01".
        int remainMinutes = (remain + 59) / 60;
        return formatHourMinute(remainMinutes);
    }
}
