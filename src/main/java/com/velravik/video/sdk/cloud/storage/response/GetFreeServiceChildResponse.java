/*
 * Describes one service inside a free package: its quantity, id, name, type, space and time sizes,
 * and state.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetFreeServiceChildResponse {
    public int num;
    public int service_id;
    public String service_name;
    public int service_type;
    public int space_size;
    public int time_len;
    public int service_state;
}
