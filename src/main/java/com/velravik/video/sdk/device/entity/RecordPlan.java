/*
 * One recording schedule entry: an id, start and end time strings, weekday flags and a
 * RecordPlanState. As in DanaNvrChannelInfo, the fields have package access and the tmp copies
 * have no accessors, so the setters change only the live values and the saved copies stay
 * unchanged.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordPlanState;

import java.io.Serializable;

/**
 * 录像计划
 * tmp*字段保存设备上最后一次确认的值, 设置失败时Connection用它们还原
 */
public class RecordPlan implements Serializable {
    int id;
    String startTime; // 开始时间 如"00:00:00"
    String endTime; // 结束时间
    /**
     * getWeek and setWeek pass the array reference itself, so changing a returned or supplied
     * array changes this plan's days directly.
     */
    boolean[] week; // 从周日开始的重复日
    RecordPlanState status;

    String tmpStartTime;
    String tmpEndTime;
    boolean[] tmpWeek;
    RecordPlanState tmpStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean[] getWeek() {
        return week;
    }

    public void setWeek(boolean[] week) {
        this.week = week;
    }

    public RecordPlanState getStatus() {
        return status;
    }

    public void setStatus(RecordPlanState status) {
        this.status = status;
    }
}
