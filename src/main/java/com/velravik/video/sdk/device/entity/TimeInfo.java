/*
 * Holds device time settings: a timestamp, a time zone and two NTP server names. The constructor
 * sets them to the current clock, the default zone and two preset servers.
 */
package com.velravik.video.sdk.device.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * 时间信息
 */
public class TimeInfo implements Serializable {
    protected static final String DEFAULT_NTP_SERVER_1 = "0.asia.pool.ntp.org";// NTP服务器一
    protected static final String DEFAULT_NTP_SERVER_2 = "1.asia.pool.ntp.org";// NTP服务器二

    protected long nowTime;
    protected TimeZone timeZone;
    protected String ntpServer1;// NTP服务器一
    protected String ntpServer2;// NTP服务器二

    /**
     * constructor of TimeInfo
     */
    public TimeInfo() {
        // Captured once here; it does not advance unless setNowTime is called.
        nowTime = System.currentTimeMillis();
        timeZone = TimeZone.getDefault();
        ntpServer1 = DEFAULT_NTP_SERVER_1;
        ntpServer2 = DEFAULT_NTP_SERVER_2;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * @param timeZone 时区
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }


    /**
     * @param timeZoneID 例如,GMT-11:00
     */
    public void setTimeZone(String timeZoneID) {
        // 只接受 "GMT" 开头且含 ":" 的时区
        if (!TextUtils.isEmpty(timeZoneID) && timeZoneID.startsWith("GMT") && timeZoneID.contains(":")) {
            // Reached for IDs such as "GMT+08:00"; "GMT+8" or "Asia/Shanghai" leave the current
            // zone unchanged.
            timeZone = TimeZone.getTimeZone(timeZoneID);
        }
    }

    public String getNtpServer1() {
        // A null or empty value is replaced by the default and written back to the field, so a
        // null passed to setNtpServer1 reads as the default.
        if (TextUtils.isEmpty(ntpServer1)) {
            ntpServer1 = DEFAULT_NTP_SERVER_1;
        }
        return ntpServer1;
    }

    public void setNtpServer1(String ntpServer1) {
        this.ntpServer1 = ntpServer1;
    }

    public String getNtpServer2() {
        // Same fallback as getNtpServer1, using the second default.
        if (TextUtils.isEmpty(ntpServer2)) {
            ntpServer2 = DEFAULT_NTP_SERVER_2;
        }
        return ntpServer2;
    }

    public void setNtpServer2(String ntpServer2) {
        this.ntpServer2 = ntpServer2;
    }

}
