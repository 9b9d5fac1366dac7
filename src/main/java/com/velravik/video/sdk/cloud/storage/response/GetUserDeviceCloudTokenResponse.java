/*
 * Holds the same four credential fields as GetUserCloudTokenResponse, with the expiry again as a
 * String.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetUserDeviceCloudTokenResponse {
    public String cloud_keyId;
    public String cloud_keySecret;
    public String cloud_token;
    public String cloud_expireTime;
}
