/*
 * Playback info for a record: storage site, path and offset, codec type ints, bucket, credential
 * and host strings, file index, start time and length. Here time_len is an int, while the other
 * record rows use a long.
 */
package com.velravik.video.sdk.platform.response;

public class UserDeviceGetRecordInfoResponse {

    public int save_site;
    public String save_path;
    public long pos_offset;
    public int record_version;
    public int audio_type;
    public int video_type;
    public String bucket;
    public String secret_id;
    public String secret_key;
    public String url;
    public String host_name;
    public int file_index;
    public long start_time;
    public int time_len;
}
