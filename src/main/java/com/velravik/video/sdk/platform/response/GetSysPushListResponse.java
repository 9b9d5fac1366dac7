/*
 * One system push row; here msg_body is a plain String, unlike the JsonElement in
 * GetSysMsgListV2Response.
 */
package com.velravik.video.sdk.platform.response;

public class GetSysPushListResponse {

    public String id;
    public String device_id;
    public int msg_type;
    public long create_time;
    public int is_read;
    public String msg_body;
}
