/*
 * v4 system push row with the same fields as the older type, declared in a different order.
 */
package com.velravik.video.sdk.platform.response.v4;

public class GetSysPushListResponse {

    public long create_time;
    public String device_id;
    public String id;
    public String msg_body;
    public int is_read;
    public int msg_type;
}
