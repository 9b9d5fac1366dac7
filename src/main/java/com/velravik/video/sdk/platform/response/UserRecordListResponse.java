/*
 * One record row: device, channel, start time and length as longs, and an int type.
 */
package com.velravik.video.sdk.platform.response;

public class UserRecordListResponse {

    public String device_id;
    public int chan_no;
    public long start_time;
    public long time_len;
    public int record_type;
}
