/*
 * One services-list entry: an id, integer type and state codes, a name and a description.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetDanaServicesListResponse {
    public int service_id;
    public int service_type;
    public int service_state;
    public String service_name;
    public String desc;
}
