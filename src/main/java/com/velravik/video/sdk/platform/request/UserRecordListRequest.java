/*
 * Builds a paged UserRecordList request for one device channel. Paging goes to the base
 * constructor, while the device id, channel number and long data_time go into the body.
 */
package com.velravik.video.sdk.platform.request;

public class UserRecordListRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    public Body body;

    public UserRecordListRequest(int requestId, String deviceId,
                                 int chanNo, long data_time, int pageNo, int pageSize) {
        super("UserRecordList", requestId, pageNo, pageSize);
        body = new Body();
        body.device_id = deviceId;
        body.chan_no = chanNo;
        body.data_time = data_time;
    }

    private class Body {
        public String device_id;// 设备id
        public int chan_no;// 通道号
        public long data_time;
    }
}
