/*
 * Checks DateLabelHelper's day tests against yyyy-MM-dd strings built from the device clock: today
 * and yesterday match, a day earlier fails each test, and null is not today.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day groups of the cloud alarm list label today and yesterday by name.
 */
public class DateLabelHelperTest {

    /**
     * Calendar.add carries across month and year ends, so offset -1 on the first of a month gives
     * the last day of the month before.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void todayAndYesterdayAreRecognisedOtherDaysAreNot() {
        assertTrue(DateLabelHelper.isToday(day(0)));
        assertTrue(DateLabelHelper.isYesterday(day(-1)));
        assertFalse(DateLabelHelper.isToday(day(-1)));
        assertFalse(DateLabelHelper.isYesterday(day(-2)));
        assertFalse(DateLabelHelper.isToday(null));
    }
}
