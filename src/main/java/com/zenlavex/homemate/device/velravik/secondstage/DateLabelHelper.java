/*
 * Tells whether a yyyy-MM-dd day key is today or yesterday by formatting the current date, shifted
 * by a day offset in the default time zone, and comparing the strings.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 按天分组的日期（yyyy-MM-dd）是否为今天、昨天
 */
public class DateLabelHelper {

    public static boolean isToday(String dateKey) {
        return dayOffset(0).equals(dateKey);
    }

    public static boolean isYesterday(String dateKey) {
        return dayOffset(-1).equals(dateKey);
    }

    private static String dayOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        // add rolls over months and years, so on the 1st the -1 offset gives the last day of the
        // previous month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}
