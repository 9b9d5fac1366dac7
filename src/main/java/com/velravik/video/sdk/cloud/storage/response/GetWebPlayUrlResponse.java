/*
 * Gives the server host, port, path and a parameter string for web playback of the object
 * object_id.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetWebPlayUrlResponse {
    public String object_id;
    public String server;
    public int port;
    public String path;
    public String param;
}
