/*
 * Formats timestamps with a caller-given pattern. It also turns a remaining time in milliseconds
 * into a day count or an expiry state.
 */
package com.velravik.cloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化和服务到期判断
 */
public class DateTimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** 剩余不足7天算即将过期 */
    private static final long WILL_EXPIRE_DAYS = 7;

    public enum ExpireState {
        NONE, WILL_EXPIRE, EXPIRE
    }

    public static String getDateTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * @param remainTime 剩余时间(毫秒)
     * @return 剩余天数, 不足一天按一天算, 已过期为0
     */
    public static long getDaysNum(long remainTime) {
        if (remainTime <= 0) {
            return 0;
        }
        // Ceiling division: 1 ms gives 1 day, exactly 86,400,000 ms gives 1 day, and one more
        // millisecond gives 2.
        return (remainTime + DAY_MILLIS - 1) / DAY_MILLIS;
    }

    /**
     * @param remainTime 剩余时间(毫秒)
     */
    public static ExpireState isExpire(long remainTime) {
        if (remainTime <= 0) {
            return ExpireState.EXPIRE;
        }
        // Exactly seven days left still counts as WILL_EXPIRE.
        if (remainTime <= WILL_EXPIRE_DAYS * DAY_MILLIS) {
            return ExpireState.WILL_EXPIRE;
        }
        return ExpireState.NONE;
    }
}
