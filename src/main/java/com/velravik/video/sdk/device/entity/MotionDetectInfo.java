/*
 * Holds motion detection settings: a switch stored as its int state, a list of regions, and
 * optional detect length and stay time values, each paired with a boolean flag.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.MotionDetectSwitch;

/**
 * 移动侦测信息
 */
public class MotionDetectInfo {

    /**
     * Stores sw.getState(); getMotionDetectSwitch maps it back through
     * MotionDetectSwitch.getMotionDetectSwitch.
     */
    private int setFlag;
    /**
     * Set separately from regionArray; nothing checks it against the array's length.
     */
    private int regionCount;
    private int regionArray[];
    private boolean hasDetectLength;
    private int detectLength;
    private boolean hasStayTime;
    private int stayTime;

    /**
     * A null switch throws before setFlag is changed.
     */
    public void setMotionDetectSwitch(MotionDetectSwitch sw) {
        setFlag = sw.getState();
    }

    public MotionDetectSwitch getMotionDetectSwitch() {
        return MotionDetectSwitch.getMotionDetectSwitch(setFlag);
    }

    public void setRegionCount(int count) {
        regionCount = count;
    }

    public int getRegionCount() {
        return regionCount;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show here.
     */
    public void setRegionArray(int[] array) {
        regionArray = array;
    }

    public int[] getRegionArray() {
        return regionArray;
    }

    public void setHasDetectLength(boolean t) {
        hasDetectLength = t;
    }

    /**
     * @return true if has detection length
     */
    public boolean hasDetectLength() {
        return hasDetectLength;
    }

    public void setDetectLength(int t) {
        detectLength = t;
    }

    public int getDetectLength() {
        return detectLength;
    }

    public void setHasStayTime(boolean t) {
        hasStayTime = t;
    }

    /**
     * @return true if has stay time
     */
    public boolean hasStayTime() {
        return hasStayTime;
    }

    public void setStayTime(int t) {
        stayTime = t;
    }

    public int getStayTime() {
        return stayTime;
    }
}
