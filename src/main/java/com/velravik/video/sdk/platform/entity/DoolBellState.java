/*
 * Carries one doorbell push record for a device: the message identity and text, an optional
 * attachment, an optional recording, plus alarm level, read flag, report id and the doorbell
 * action. The recording is described by its start time, length, storage site and path. Every field
 * is set independently through its own setter, so no combination is enforced. For example,
 * hasRecord may be false while recordPath is filled.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.DoorbellAction;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;

public class DoolBellState {

    private String deviceId;
    private String pushId;
    private String alarmDeviceId;
    private String msgId;
    private PushMsgType msgType;
    private String msgTitle;
    private String msgBody;
    /**
     * Flags and their detail fields are independent. When hasAttachment is false, attType and
     * attPath still keep whatever was last set, or null by default.
     */
    private boolean hasAttachment;
    private String attType;
    private String attPath;
    /**
     * Primitive flags and counters default to false and 0. A record that was never filled
     * therefore reads as having no recording, with start time and length 0.
     */
    private boolean hasRecord;
    private long recordStartTime;
    private long recordTimeLen;
    private RecordStoreSite recordSite;
    private String recordPath;
    /**
     * A primitive long, so it reads 0 when never set. The unit is whatever the caller supplies.
     */
    private long createTime;
    private AlarmLevel alarmLevel;
    /**
     * Holds the read state as given by the caller; nothing in this class changes it after it is
     * set.
     */
    private boolean read;
    private String reportId;
    private DoorbellAction doorbellAction;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(PushMsgType msgType) {
        this.msgType = msgType;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setAttType(String attType) {
        this.attType = attType;
    }

    public void setAttPath(String attPath) {
        this.attPath = attPath;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public void setRecordTimeLen(long recordTimeLen) {
        this.recordTimeLen = recordTimeLen;
    }

    public void setRecordSite(RecordStoreSite recordSite) {
        this.recordSite = recordSite;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setAlarmLevel(AlarmLevel alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setDoorbellAction(DoorbellAction doorbellAction) {
        this.doorbellAction = doorbellAction;
    }
}
