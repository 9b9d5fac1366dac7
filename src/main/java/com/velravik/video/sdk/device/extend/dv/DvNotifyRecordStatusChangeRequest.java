/*
 * Holds a NotifyRecordStatusChange message whose public Body carries the device ID, channel and
 * record-action code. The getters read straight from that Body. The constructor sets only
 * request_id and cmd, so the body fields stay 0 and null until something assigns them.
 */
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

import java.io.Serializable;

/**
 * 接收dvr主动推送的记录状态变更通知
 */
public class DvNotifyRecordStatusChangeRequest extends DeviceExtendJsonRequest implements Serializable {
    public static String EXTRA_NOTIFY_RECORD_STATUS = "notify_record_status";
    private static final long serialVersionUID = 2197113663878773567L;
    public Body body;

    public DvNotifyRecordStatusChangeRequest(int requestId) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "NotifyRecordStatusChange";
    }

    public String getDeviceId() {
        return body.device_id;
    }

    /**
     * Decodes record_action through RecordAction. With the untouched default of 0 this returns
     * CLOSE, and any code other than 0 or 1 throws IllegalArgumentException.
     */
    public RecordAction getRecordAction() {
        return RecordAction.getRecordAction(body.record_action);
    }

    public int getChannelNo() {
        return body.chan_no;
    }


    /**
     * Public and Serializable with its own serialVersionUID. As a non-static inner class it also
     * holds a reference to its enclosing request, which is serializable too.
     */
    public class Body implements Serializable {

        private static final long serialVersionUID = 8070291867694814922L;
        public int chan_no;
        public String device_id;
        public int record_action;
    }
}
