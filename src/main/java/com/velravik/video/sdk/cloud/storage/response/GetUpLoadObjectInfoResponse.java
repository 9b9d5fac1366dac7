/*
 * Says where to upload one object: its name, the cloud object name, the site path, the bucket and
 * the host name.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetUpLoadObjectInfoResponse {
    public String object_name;
    public String cloud_object_name;
    public String site_path;
    public String bucket;
    public String host_name;
}
