/*
 * Holds one arming plan: a plan number, the week days, start and end time strings, and a status
 * stored as its int value.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.MotionDetectPlanStatus;

/**
 * <pre>
 * 移动侦测布防计划
 * </pre>
 */
public class MotionDetectPlan {
    /**
     * The fields are public, so they can also be set directly without going through the setters.
     */
    public int no;
    /**
     * Not checked against weekArray's length.
     */
    public int weekCount;
    public int[] weekArray;
    public String startTime;
    public String endTime;
    public int status;

    public void setNo(int no) {
        this.no = no;
    }

    public int getNo() {
        return no;
    }

    public void setWeekCount(int count) {
        weekCount = count;
    }

    public int getWeekCount() {
        return weekCount;
    }

    public void setWeekArray(int[] array) {
        weekArray = array;
    }

    public int[] getWeekArray() {
        return weekArray;
    }

    public void setStartTime(String time) {
        startTime = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String time) {
        endTime = time;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Stores state.getStatus(); getMotionDetectPlanStatus converts the int back through
     * MotionDetectPlanStatus, and a null state throws.
     */
    public void setMotionDetectPlanStatus(MotionDetectPlanStatus state) {
        status = state.getStatus();
    }

    public MotionDetectPlanStatus getMotionDetectPlanStatus() {
        return MotionDetectPlanStatus.getMotionDetectPlanStatus(status);
    }
}
