/*
 * Identifies a free package by its id, together with its expiry time and parameter string.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetFreeServiceResponse {
    public int package_id;
    public long expire_time;
    public String package_param;
}
