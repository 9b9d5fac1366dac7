/*
 * Locates one stored recording for playback: its save site and path, the pos_offset position, the
 * video and audio type codes, the bucket, host, record version and file index, and its start time
 * and length.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class UserDeviceGetRecordInfoResponse {
    public int save_site;
    public String save_path;
    public long pos_offset;
    public int video_type;
    public int audio_type;
    public String bucket;
    public String host_name;
    public int record_version;
    public int file_index;
    public long start_time;
    public int time_len;
}
