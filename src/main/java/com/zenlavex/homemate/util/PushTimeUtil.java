/*
 * Builds the display text for a MessagePush's start and end time window, from the hours and
 * minutes only.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.yidongtwo.R;

public class PushTimeUtil {
    public static String getPushTimeRangeText(Context context, MessagePush push) {
        String startTime = push.getStartTime();
        // A missing time defaults to midnight, so a push with neither time set shows the all-day
        // text.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00:00";
        }
        String endTime = push.getEndTime();
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00:00";
        }
        String start[] = startTime.split(":");
        String end[] = endTime.split(":");
        String text = "";
        // Times without a colon leave the text empty.
        if (start.length > 1 && end.length > 1) {
            int startHour = ValueParser.toIntegerOrZero(start[0]);
            int startMinute = ValueParser.toIntegerOrZero(start[1]);
            int endHour = ValueParser.toIntegerOrZero(end[0]);
            int endMinute = ValueParser.toIntegerOrZero(end[1]);
            // A start later than the end, such as 22:00 to 06:30, is shown with the next-day
            // wording.
            if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
                text = String.format(context.getString(R.string
                                .remind_time_to_next_day), TimeFormatUtil.formatTime(context, startHour, startMinute),
                        TimeFormatUtil.formatTime(context, endHour, endMinute));
            } else {
                // Equal start and end times mean the whole day, not an empty window.
                if (endHour == startHour && endMinute == startMinute) {
                    text = context.getString(R.string.time_interval_all_day);
                } else {
                    text = String.format(context.getString(R.string
                                    .remind_time_to), TimeFormatUtil.formatTime(context, startHour, startMinute),
                            TimeFormatUtil.formatTime(context, endHour, endMinute));
                }
            }
        }
        return text;
    }
}
