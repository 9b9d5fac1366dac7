/*
 * Request that lists a customer's cloud recordings for one device channel and date, paged by
 * pageIndex and pageSize.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.request.BaseCloudRequest;

/**
 * @hide
 * 获取客户录像记录列表请求
 * <p/>
 * 该接口主要用于获取云存储机器客户的云存储录像记录列表,以便于供客户进行查看回放
 */
public class UserDeviceRecordListRequest extends BaseCloudRequest {

    public Body body = new Body();

    /**
     * Passes the command name UserDeviceRecordList, reqType and the paging values to
     * BaseCloudRequest; the device, channel and date go into body.
     */
    public UserDeviceRecordListRequest(int reqType, String deviceId, int channel, long createDate, int pageIndex, int pageSize) {
        super("UserDeviceRecordList", reqType, pageIndex, pageSize);

        this.body.device_id = deviceId;
        this.body.chan_no = channel;
        this.body.data_time = createDate;
    }

    private class Body {
        public String device_id;
        public int chan_no;
        public long data_time;
    }
}
