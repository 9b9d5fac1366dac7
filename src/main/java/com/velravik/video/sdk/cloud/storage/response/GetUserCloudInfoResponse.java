/*
 * Holds one cloud service of the user in raw reply form, covering the same data as UserCloudInfo.
 * Service type, state, save site and b_used arrive as ints, and country as a String. Fields
 * missing from the JSON keep their Java defaults of null or 0.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetUserCloudInfoResponse {
    public String id;
    public String cloud_id;
    public String order_id;
    public int service_id;
    public int service_type;
    public int service_state;
    public String service_name;
    public String desc;
    public int space_size;
    public int used_space_size;
    public int time_len;
    public String device_id;
    public int chan_no;
    public int b_used;
    public String country;
    public long start_time;
    public long expire_time;
    public String site_path;
    public int save_site;
    public String cloud_url;
    public String cloud_bucket;
    public String photo_param;
    public String photo_url;
}
