/*
 * Holds six alarm switch values, each an int that its setter keeps within MIN..MAX; a getter
 * returns 0 until the matching setter has been called.
 */
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

/**
 * 报警信息
 */
public class AlarmInfo implements Serializable{
    /**
     * Lower bound for every switch; setters raise smaller values to it, so -5 is stored as 0.
     */
    protected static final int MIN = 0;
    /**
     * Upper bound for every switch; setters lower larger values to it, so 7 is stored as 3.
     */
    protected static final int MAX = 3;

    protected int motionDetect; // 移动侦测报警开关
    protected int soundDetect; // 声音侦测报警开关
    protected int ioDetect; // IO检测报警开关
    protected int smogDetect; // 烟雾报警开关
    protected int coverDetect; // 遮盖检测报警开关
    protected int otherDetect; // 保留

    /**
     * 移动侦测报警开关
     */
    public int getMotionDetect() {
        return motionDetect;
    }

    /**
     * Clamps before storing: a value below MIN becomes MIN, then one above MAX becomes MAX, so
     * after any setter call the field is in 0..3 and no input raises an error.
     */
    public void setMotionDetect(int motionDetect) {
        if (motionDetect < MIN)
            motionDetect = MIN;
        if (motionDetect > MAX)
            motionDetect = MAX;

        this.motionDetect = motionDetect;
    }

    /**
     * 声音侦测报警开关
     */
    public int getSoundDetect() {
        return soundDetect;
    }

    /**
     * Same clamping as setMotionDetect.
     */
    public void setSoundDetect(int soundDetect) {
        if (soundDetect < MIN)
            soundDetect = MIN;
        if (soundDetect > MAX)
            soundDetect = MAX;

        this.soundDetect = soundDetect;
    }

    /**
     * IO检测报警开关
     */
    public int getIoDetect() {
        return ioDetect;
    }

    /**
     * Same clamping as setMotionDetect.
     */
    public void setIoDetect(int ioDetect) {
        if (ioDetect < MIN)
            ioDetect = MIN;
        if (ioDetect > MAX)
            ioDetect = MAX;

        this.ioDetect = ioDetect;
    }

    /**
     * 烟雾报警开关
     */
    public int getSmogDetect() {
        return smogDetect;
    }

    /**
     * Same clamping as setMotionDetect.
     */
    public void setSmogDetect(int smogDetect) {
        if (smogDetect < MIN)
            smogDetect = MIN;
        if (smogDetect > MAX)
            smogDetect = MAX;

        this.smogDetect = smogDetect;
    }

    /**
     * 遮盖检测报警开关
     */
    public int getCoverDetect() {
        return coverDetect;
    }

    /**
     * Same clamping as setMotionDetect.
     */
    public void setCoverDetect(int coverDetect) {
        if (coverDetect < MIN)
            coverDetect = MIN;
        if (coverDetect > MAX)
            coverDetect = MAX;

        this.coverDetect = coverDetect;
    }

    /**
     * 保留
     */
    public int getOtherDetect() {
        return otherDetect;
    }

    /**
     * Clamped like the other switches even though the value is marked as reserved.
     */
    public void setOtherDetect(int otherDetect) {
        if (otherDetect < MIN)
            otherDetect = MIN;
        if (otherDetect > MAX)
            otherDetect = MAX;

        this.otherDetect = otherDetect;
    }

}
