/*
 * Holds one system message as read from the platform, keeping the body as raw JSON and decoding it
 * only on request. getShareMsg reads the body element as a string, parses that text into a share
 * response and copies its fields into a new ShareMessage, returning null when there is no body or
 * the parse yields null. The read flag is stored as an int but exposed and set as a boolean.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.http.data.Json;
import com.velravik.video.sdk.platform.constant.MsgStatus;
import com.velravik.video.sdk.platform.constant.ShareActionTypeNew;
import com.velravik.video.sdk.platform.constant.SysMsgType;
import com.velravik.video.sdk.platform.response.GetSysMsgListV2Response;
import com.google.gson.JsonElement;

public class SystemMsgNew {
   long create_time;
   /**
    * Holds 1 for read and 0 for unread; is_read() treats only 1 as read, so any other value such
    * as 2 reports unread.
    */
   int is_read;
   JsonElement msg_body;
   String msg_id;
   SysMsgType msg_type;
   MsgStatus status;

   public long getCreate_time() {
      return this.create_time;
   }

   public MsgStatus getMsgStatus() {
      return this.status;
   }

   public String getMsg_id() {
      return this.msg_id;
   }

   public JsonElement getMsg_body() {
      return this.msg_body;
   }

   public SysMsgType getMsg_type() {
      return this.msg_type;
   }

   public ShareMessage getShareMsg() {
      ShareMessage message = null;
      if(this.msg_body != null) {
         // The body must be a JSON primitive whose string value is the share JSON text, because it
         // goes through getAsString before parsing.
         GetSysMsgListV2Response.ShareMsgResponse response = Json.get().toObject(this.msg_body.getAsString(), GetSysMsgListV2Response.ShareMsgResponse.class);
         if(response != null) {
            message = new ShareMessage();
            message.setDevice_id(response.device_id);
            message.setAction(ShareActionTypeNew.getShareMsgType(response.action));
            message.setDevice_name(response.device_name);
            message.setReceiver_name(response.receiver_name);
            message.setSender_id(response.sender_id);
            message.setSender_name(response.sender_name);
         }
      }

      return message;
   }

   public boolean is_read() {
      boolean read = false;
      if(this.is_read == 1) {
         read = true;
      }

      return read;
   }

   public void setCreate_time(long create_time) {
      this.create_time = create_time;
   }

   /**
    * Maps true to 1 and false to 0, the encoding is_read() expects.
    */
   public void setIs_read(boolean read) {
      byte value;
      if(read) {
         value = 1;
      } else {
         value = 0;
      }

      this.is_read = value;
   }

   public void setMsgStatus(MsgStatus status) {
      this.status = status;
   }

   public void setMsg_body(JsonElement msg_body) {
      this.msg_body = msg_body;
   }

   public void setMsg_id(String msg_id) {
      this.msg_id = msg_id;
   }

   public void setMsg_type(SysMsgType msg_type) {
      this.msg_type = msg_type;
   }
}
