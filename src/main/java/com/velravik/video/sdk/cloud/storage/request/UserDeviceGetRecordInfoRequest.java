/*
 * Builds a UserDeviceRecordInfo_v2 request for one device channel at a given time. All three
 * values are copied into the body unchanged.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 获取用户设备的某条记录的详情
 */
public class UserDeviceGetRecordInfoRequest extends BaseCloudRequest {
    public Body body = new Body();

    public UserDeviceGetRecordInfoRequest(int seq, String device_id, int chan_no, long cur_time) {
        super("UserDeviceRecordInfo_v2", seq);
        body.device_id = device_id;
        body.chan_no = chan_no;
        body.cur_time = cur_time;
    }

    private class Body {
        public String device_id;
        public int chan_no;
        public long cur_time;
    }
}
