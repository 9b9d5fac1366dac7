/*
 * One record row: device, channel, storage site and path, size, and type, with start time and
 * length as longs.
 */
package com.velravik.video.sdk.platform.response;

public class RecordListResponse {

    public String device_id;
    public int chan_no;
    public int save_site;
    public String save_path;
    public int record_size;
    public int record_type;
    public long start_time;
    public long time_len;
}
