/*
 * Reports an integer state for channel chan_no of the device device_id.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class DeviceGetCloudStateResponse {
    public String device_id;
    public int chan_no;
    public int state;
}
