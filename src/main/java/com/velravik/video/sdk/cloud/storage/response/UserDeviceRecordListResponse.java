/*
 * One recording-list entry: the device, the channel number, the start time, the length and an
 * integer record type.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class UserDeviceRecordListResponse {
    public String device_id;
    public int chan_no;
    public long start_time;
    public int time_len;
    public int record_type;
}
