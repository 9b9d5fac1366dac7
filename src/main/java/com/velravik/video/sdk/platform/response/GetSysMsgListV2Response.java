/*
 * One system message row whose body stays a raw Gson JsonElement, so an object, an array or a
 * primitive all fit, and decoding the body is left to the reader.
 */
package com.velravik.video.sdk.platform.response;

import com.google.gson.JsonElement;

public class GetSysMsgListV2Response {

    public int msg_type;
    public long create_time;
    public int is_read;
    public JsonElement msg_body;
    public String msg_id;
    public int status;

    /**
     * Flat holder with device, action and sender and receiver name fields for a share message;
     * because it is static, it needs no outer instance.
     */
    public static class ShareMsgResponse {
        public String device_id;
        public int action;
        public String device_name;
        public String receiver_name;
        public String sender_id;
        public String sender_name;
    }
}
