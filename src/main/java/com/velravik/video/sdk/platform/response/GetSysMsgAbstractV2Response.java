/*
 * Holds the unread count and the latest system message. Each call to getLast_msg builds a fresh
 * SystemMsgNew from that message, mapping the type and status codes through their lookups.
 */
package com.velravik.video.sdk.platform.response;

import com.velravik.video.sdk.platform.constant.MsgStatus;
import com.velravik.video.sdk.platform.constant.SysMsgType;
import com.velravik.video.sdk.platform.entity.SystemMsgNew;
import com.google.gson.JsonElement;

public class GetSysMsgAbstractV2Response {
    int unread_count;
    ShareMsgBody last_msg;

    /**
     * last_msg must not be null, or the first field read throws NullPointerException.
     */
    public SystemMsgNew getLast_msg() {
        SystemMsgNew smn = new SystemMsgNew();
        smn.setMsg_id(last_msg.msg_id);
        smn.setMsg_type(SysMsgType.geSysMsgType(last_msg.msg_type));
        smn.setMsg_body(last_msg.msg_body);
        smn.setCreate_time(last_msg.create_time);
        // Only the value 1 counts as read; 0, 2 or any other value gives false.
        smn.setIs_read(last_msg.is_read == 1);
        smn.setMsgStatus(MsgStatus.getMsgStatus(last_msg.status));
        return smn;
    }

    public int getUnread_count() {
        return unread_count;
    }

    private static class ShareMsgBody {
        public String msg_id;
        public int msg_type;
        public long create_time;
        /**
         * The body stays an unparsed JsonElement and is handed to setMsg_body without conversion.
         */
        public JsonElement msg_body;
        public int is_read;
        public int status;
    }
}
