/*
 * Holds one entry of a device message list as flat fields, and restorePushMsg turns it into a
 * PushMsg. The conversion copies text and times directly, converts the flags to booleans, and
 * looks codes up in PushMsgType, RecordStoreSite and AlarmLevel. Unlike GetDevMsgAbstractResponse,
 * it also copies the channel number.
 */
package com.velravik.video.sdk.platform.response;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;

public class GetDevMsgListResponse {
    public String push_id;
    public String device_id;
    public int msg_id;
    public String reporter_name;
    public String reporter_like_name;
    public String reporter_remark;
    public int state;
    public int msg_type;
    public String msg_title;
    public String msg_body;
    public int att_flag;
    public String att_type;
    public String att_path;
    public int record_flag;
    public long start_time;
    /**
     * time_len is an int here, while the MsgInfo in GetDevMsgAbstractResponse holds it as a long.
     */
    public int time_len;
    public int save_site;
    public String save_path;
    public long create_time;
    public long alarm_time;
    public int alarm_level;
    public String alarm_raw_deviceid;
    public int chan_no;

    public PushMsg restorePushMsg() {
        PushMsg msg = new PushMsg();
        msg.setMsgId(String.valueOf(msg_id));
        msg.setPushId(push_id);
        msg.setDeviceId(device_id);
        msg.setReporterAcc(reporter_name);
        msg.setReporterAccLikeName(reporter_like_name);
        msg.setReporterAccRemark(reporter_remark);
        // The state code is passed on as the door bell action.
        msg.setDoorBellAction(state);
        msg.setMsgType(PushMsgType.getMsgType(msg_type));
        msg.setMsgTitle(msg_title);
        msg.setMsgBody(msg_body);
        // A nonzero flag means true; for example, att_flag 1 or 3 both set an attachment, and only
        // 0 clears it.
        msg.setHasAttachment(att_flag != 0);
        msg.setAttType(att_type);
        msg.setAttPath(att_path);
        msg.setHasRecord(record_flag != 0);
        msg.setRecordStartTime(start_time);
        msg.setRecordTimeLen(time_len);
        msg.setRecordSite(RecordStoreSite.getRecordStoreSite(save_site));
        msg.setRecordPath(save_path);
        msg.setCreateTime(create_time);
        msg.setAlarmTime(alarm_time);
        msg.setAlarmLevel(AlarmLevel.getAlarmLevel(alarm_level));
        msg.setAlarmDeviceId(alarm_raw_deviceid);
        // chan_no is the only field copied here that GetDevMsgAbstractResponse lacks.
        msg.setChannel(chan_no);

        return msg;
    }
}
