/*
 * Builds a UserDeviceRecordList request for one device channel and time value.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 获取用户设备一段时间的录像列表
 */
public class UserDeviceRecordListRequest extends BaseCloudRequest {
    public Body body = new Body();

    public UserDeviceRecordListRequest(int seq, String device_id, int chan_no, long data_time, int num, int pos) {
        // num and pos go to the base constructor in its page-number and page-size positions rather
        // than into the body.
        super("UserDeviceRecordList", seq, num, pos);
        body.device_id = device_id;
        body.chan_no = chan_no;
        body.data_time = data_time;
    }

    private class Body {
        public String device_id;
        public int chan_no;
        public long data_time;
    }
}
