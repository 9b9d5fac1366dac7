/*
 * Locates one stored object for download by its id, bucket, cloud object name, host name and site
 * path.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetDownLoadObjectInfoResponse {
    public String object_id;
    public String bucket;
    public String cloud_object_name;
    public String host_name;
    public String site_path;
}
