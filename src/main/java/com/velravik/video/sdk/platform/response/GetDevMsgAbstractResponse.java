/*
 * Holds one device's unread count, read time and latest message. restorePushMsg converts that
 * latest message into a PushMsg. It copies strings and times directly, turns integer flags into
 * booleans, and maps the type, storage site and alarm level codes through their lookup methods.
 * The nested MsgInfo mirrors the latest message's fields.
 */
package com.velravik.video.sdk.platform.response;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;

public class GetDevMsgAbstractResponse {

    public String device_id;
    public int unread_count;
    public long read_time;
    public MsgInfo last_msg;

    /**
     * last_msg must be set before this is called, or the first read throws NullPointerException;
     * device_id, unread_count and read_time are not copied into the result.
     */
    public PushMsg restorePushMsg() {
        PushMsg msg = new PushMsg();
        // The numeric id becomes text; for example, 42 becomes "42".
        msg.setMsgId(String.valueOf(last_msg.msg_id));
        msg.setPushId(last_msg.push_id);
        msg.setDeviceId(last_msg.device_id);
        msg.setReporterAcc(last_msg.reporter_name);
        msg.setReporterAccLikeName(last_msg.reporter_like_name);
        msg.setReporterAccRemark(last_msg.reporter_remark);
        msg.setDoorBellAction(last_msg.state);
        msg.setMsgType(PushMsgType.getMsgType(last_msg.msg_type));
        msg.setMsgTitle(last_msg.msg_title);
        msg.setMsgBody(last_msg.msg_body);
        // Any nonzero flag means true, so both 1 and 2 yield an attachment; record_flag below
        // follows the same rule.
        msg.setHasAttachment(last_msg.att_flag != 0);
        msg.setAttType(last_msg.att_type);
        msg.setAttPath(last_msg.att_path);
        msg.setHasRecord(last_msg.record_flag != 0);
        msg.setRecordStartTime(last_msg.start_time);
        msg.setRecordTimeLen(last_msg.time_len);
        msg.setRecordSite(RecordStoreSite.getRecordStoreSite(last_msg.save_site));
        msg.setRecordPath(last_msg.save_path);
        msg.setCreateTime(last_msg.create_time);
        msg.setAlarmTime(last_msg.alarm_time);
        msg.setAlarmLevel(AlarmLevel.getAlarmLevel(last_msg.alarm_level));
        msg.setAlarmDeviceId(last_msg.alarm_raw_deviceid);

        return msg;
    }

    class MsgInfo {
        int msg_id;
        String push_id;
        String device_id;
        String reporter_name;
        String reporter_like_name;
        String reporter_remark;
        int state;
        int msg_type;
        String msg_title;
        String msg_body;
        int att_flag;
        String att_type;
        String att_path;
        int record_flag;
        long start_time;
        long time_len;
        int save_site;
        String save_path;
        long create_time;
        long alarm_time;
        int alarm_level;
        String alarm_raw_deviceid;
    }
}
