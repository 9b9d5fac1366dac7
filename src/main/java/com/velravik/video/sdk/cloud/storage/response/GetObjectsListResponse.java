/*
 * One entry from a stored-object listing: its id, name, parent directory id in pre_dir_id, size,
 * type code, flag, creation time and cloud object name.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetObjectsListResponse {
    public String id;
    public String object_name;
    public String pre_dir_id;
    public long object_size;
    public int object_type;
    public String flag;
    public long create_time;
    public String cloud_object_name;
}
