/*
 * One recording segment on the device's SD card: a long start time, a RecordType and an int
 * length. No end time is stored, and this class does not fix the units of startTime or length.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordType;

import java.io.Serializable;

/**
 * 设备SD卡上的一段录像
 */
public class RecordInfo implements Serializable {
    private long startTime; // 开始时间
    private RecordType recordType; // 录像类型
    private int length; // 录像时长

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
