/*
 * Gives the server host, port and path assigned to the device named by device_id.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetDeviceServersResponse {
    public String device_id;
    public String server;
    public int port;
    public String path;
}
