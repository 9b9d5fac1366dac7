/*
 * v4 push message row with alarm, attachment, message, reporter, storage and timing fields; times
 * are longs and flags are ints.
 */
package com.velravik.video.sdk.platform.response.v4;

public class GetPushListResponse {

    public int alarm_level;
    /**
     * Spelled alarm_raw_deviceid, like the first push list type and unlike the V2 type's
     * alarm_rawdevice.
     */
    public String alarm_raw_deviceid;
    public long alarm_time;
    public String att_path;
    public String att_type;
    public long create_time;
    public String device_id;
    public int att_flag;
    public int record_flag;
    public String msg_body;
    public String msg_title;
    public String msg_id;
    public int state;
    public int msg_type;
    public String push_id;
    public int is_read;
    public String reporter_name;
    public String reporter_like_name;
    public String reporter_remark;
    public String save_path;
    public int save_site;
    public long start_time;
    public long time_len;
}
