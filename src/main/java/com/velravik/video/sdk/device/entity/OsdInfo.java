/*
 * Describes the text overlaid on the video picture: the channel name, the date and time, and two
 * custom text strings, each with its own X and Y position. It also holds the date, time and
 * attribute formats and a weekday flag. Each element pairs a boolean show flag with its position,
 * so turning an element off keeps its coordinates and text. Coordinates are stored with no range
 * check, and the enum and string fields stay null until they are set.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.OsdDateFormat;
import com.velravik.video.sdk.device.constant.OsdDateTimeAttr;
import com.velravik.video.sdk.device.constant.OsdTimeFormat;

import java.io.Serializable;

/**
 * 画面叠加(OSD)信息: 通道名, 日期时间, 两段自定义文字及其位置
 */
public class OsdInfo implements Serializable {
    /**
     * The channel name overlay is shown only when its flag is set, and channelNameX and
     * channelNameY place it in the device's own coordinates.
     */
    private boolean showChannelName;
    private int channelNameX;
    private int channelNameY;
    /**
     * The date and the time share one position. dateFormat, timeFormat and dateTimeAttr style
     * them, and showWeek is a separate flag stored beside them.
     */
    private boolean showDateTime;
    private int dateTimeX;
    private int dateTimeY;
    private OsdDateFormat dateFormat;
    private OsdTimeFormat timeFormat;
    private OsdDateTimeAttr dateTimeAttr;
    private boolean showWeek;
    /**
     * showCustomText1 can be true while customText1 is still null, because nothing links the flag
     * to the text.
     */
    private boolean showCustomText1;
    private String customText1;
    private int customText1X;
    private int customText1Y;
    /**
     * The second custom text is laid out exactly like the first, with its own flag, string and X
     * and Y position.
     */
    private boolean showCustomText2;
    private String customText2;
    private int customText2X;
    private int customText2Y;

    public boolean isShowChannelName() {
        return showChannelName;
    }

    public void setShowChannelName(boolean showChannelName) {
        this.showChannelName = showChannelName;
    }

    public int getChannelNameX() {
        return channelNameX;
    }

    public void setChannelNameX(int channelNameX) {
        this.channelNameX = channelNameX;
    }

    public int getChannelNameY() {
        return channelNameY;
    }

    public void setChannelNameY(int channelNameY) {
        this.channelNameY = channelNameY;
    }

    public boolean isShowDateTime() {
        return showDateTime;
    }

    public void setShowDateTime(boolean showDateTime) {
        this.showDateTime = showDateTime;
    }

    public int getDateTimeX() {
        return dateTimeX;
    }

    public void setDateTimeX(int dateTimeX) {
        this.dateTimeX = dateTimeX;
    }

    public int getDateTimeY() {
        return dateTimeY;
    }

    public void setDateTimeY(int dateTimeY) {
        this.dateTimeY = dateTimeY;
    }

    public OsdDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(OsdDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public OsdTimeFormat getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(OsdTimeFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    public OsdDateTimeAttr getDateTimeAttr() {
        return dateTimeAttr;
    }

    public void setDateTimeAttr(OsdDateTimeAttr dateTimeAttr) {
        this.dateTimeAttr = dateTimeAttr;
    }

    public boolean isShowWeek() {
        return showWeek;
    }

    public void setShowWeek(boolean showWeek) {
        this.showWeek = showWeek;
    }

    public boolean isShowCustomText1() {
        return showCustomText1;
    }

    public void setShowCustomText1(boolean showCustomText1) {
        this.showCustomText1 = showCustomText1;
    }

    public String getCustomText1() {
        return customText1;
    }

    /**
     * Stores the reference as given, so null or empty text is accepted.
     */
    public void setCustomText1(String customText1) {
        this.customText1 = customText1;
    }

    public int getCustomText1X() {
        return customText1X;
    }

    public void setCustomText1X(int customText1X) {
        this.customText1X = customText1X;
    }

    public int getCustomText1Y() {
        return customText1Y;
    }

    public void setCustomText1Y(int customText1Y) {
        this.customText1Y = customText1Y;
    }

    public boolean isShowCustomText2() {
        return showCustomText2;
    }

    public void setShowCustomText2(boolean showCustomText2) {
        this.showCustomText2 = showCustomText2;
    }

    public String getCustomText2() {
        return customText2;
    }

    public void setCustomText2(String customText2) {
        this.customText2 = customText2;
    }

    public int getCustomText2X() {
        return customText2X;
    }

    public void setCustomText2X(int customText2X) {
        this.customText2X = customText2X;
    }

    public int getCustomText2Y() {
        return customText2Y;
    }

    public void setCustomText2Y(int customText2Y) {
        this.customText2Y = customText2Y;
    }
}
