/*
 * Holds one push notification for a device: its type, text, attachment and recording details,
 * timing, alarm severity, read state, doorbell reply, reporter names and an optional nested share
 * payload. Enum fields are set directly, except bellAction, which setDoorBellAction decodes itself
 * from an int. setDeviceId and setAlarmDeviceId cooperate so the alarm device id falls back to the
 * device id whenever it is empty. Equality depends on pushId alone. The class is Serializable, and
 * so is the nested payload.
 */
package com.velravik.video.comm.entity;

import android.text.TextUtils;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.DoorbellAction;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.entity.ShareMessage;

import java.io.Serializable;

public class PushMsg implements Serializable {
	
	/**
	 * 推送消息类
	 */
	protected String deviceId;
	protected int channel;
	/**
	 * Mirrors deviceId unless given a non-empty value; both setters keep this fallback.
	 */
	protected String alarmDeviceId;
	protected String pushId;
	/**
	 * Null until set; values decoded with PushMsgType.getMsgType are never null, because unknown
	 * codes decode to OTHER.
	 */
	protected PushMsgType msgType;
	protected String msgTitle;
	protected String msgBody;
	
	protected boolean hasAttachment;
	protected String attType;
	protected String attPath;
	
	protected boolean hasRecord;
	protected long recordTimeLen;
	/**
	 * Can be null, because RecordStoreSite.getRecordStoreSite returns null for unknown codes.
	 */
	protected RecordStoreSite recordSite;
	protected String recordPath;
	
	protected long createTime;
	protected long alarmTime;
	
	/**
	 * Can be null, because AlarmLevel.getAlarmLevel returns null for codes outside 1 to 3.
	 */
	protected AlarmLevel alarmLevel;
	
	protected boolean isRead;
	/**
	 * 新增android 端子消息实现字段
	 */
	protected String msgId;
	protected long recordStartTime;

	/**
	 * Null until setDoorBellAction receives a code other than -1.
	 */
	protected DoorbellAction bellAction;
	
	protected int pushStyle;

	/**
	 * 汇报者名
	 */
	protected String reporterName;
	/**
	 * 汇报者名称
	 */
	protected String reporterLikeName;
	/**
	 * 汇报者备注名
	 */
	protected String reporterRemark;

	/**
	 * Exposed through getPushShareMsg and setPushShareMsg rather than accessors named after the
	 * field.
	 */
	protected PushMsgShareSub jsonMsg;

	public int getPushStyle(){
		return pushStyle;
	}

	public void setPushStyle(int pushStyle){
		this.pushStyle = pushStyle;
	}
	
	public PushMsgShareSub getPushShareMsg(){
		return jsonMsg;
	}
	
	public void setPushShareMsg(PushMsgShareSub jsonMsg){
		this.jsonMsg = jsonMsg;
	}
	
	public String getMsgId() {
		return msgId;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		// Fills alarmDeviceId only while it is still null or empty, so an alarm device id set
		// earlier is kept.
		if(TextUtils.isEmpty(alarmDeviceId)){
			alarmDeviceId = deviceId;
		}
	}
	
	public int getChannel(){
		return channel;
	}
	
	public void setChannel(int channel){
		this.channel = channel;
	}
	
	public String getAlarmDeviceId() {
		return alarmDeviceId;
	}

	public void setAlarmDeviceId(String alarmDeviceId) {
		this.alarmDeviceId = alarmDeviceId;
		// A null or empty argument falls back to deviceId. If deviceId is not set yet the field
		// stays null, and a later setDeviceId fills it.
		if(TextUtils.isEmpty(alarmDeviceId)){
			this.alarmDeviceId = deviceId;
		}
	}

	public PushMsgType getMsgType() {
		return msgType;
	}

	public void setMsgType(PushMsgType msgType) {
		this.msgType = msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public boolean isHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean isAttachment) {
		this.hasAttachment = isAttachment;
	}
	
	public String getAttType() {
		return attType;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

	public String getAttPath() {
		return attPath;
	}

	public void setAttPath(String attPath) {
		this.attPath = attPath;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}
	
	public long getRecordStartTime() {
		return recordStartTime;
	}

	public void setRecordStartTime(long recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public long getRecordTimeLen() {
		return recordTimeLen;
	}

	public void setRecordTimeLen(long recordTimeLen) {
		this.recordTimeLen = recordTimeLen;
	}

	public RecordStoreSite getRecordSite() {
		return recordSite;
	}

	public void setRecordSite(RecordStoreSite recordSite) {
		this.recordSite = recordSite;
	}
	
	public String getRecordPath() {
		return recordPath;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public AlarmLevel getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(AlarmLevel alarmLevel) {
		this.alarmLevel = alarmLevel;
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * The reporter accessors add "Acc" to their names, while the fields they read and write do not
	 * have it.
	 */
	public String getReporterAccName() {
		return reporterName;
	}

	public void setReporterAcc(String reporterName) {
		this.reporterName = reporterName;
	}

	public String getReporterAccLikeName() {
		return reporterLikeName;
	}

	public void setReporterAccLikeName(String reporterLikeName) {
		this.reporterLikeName = reporterLikeName;
	}

	public String getReporterAccRemark() {
		return reporterRemark;
	}

	public void setReporterAccRemark(String reporterRemark) {
		this.reporterRemark = reporterRemark;
	}

	public DoorbellAction getDoorBellAction() {
		return bellAction;
	}

	/**
	 * A value of -1 is skipped and keeps any earlier action. Every other code goes through
	 * getDoorbellAction, so anything but 0, 1 or 2 resets bellAction to null.
	 */
	public void setDoorBellAction(int action) {
		// -1 表示无门铃动作
		if (action != -1) {
			bellAction = DoorbellAction.getDoorbellAction(action);
		}
	}

	/**
	 * Two messages are equal only when they are the same object, or when the argument's pushId is
	 * non-null and matches this one's. Two distinct messages that both lack a pushId are never
	 * equal, and an instance of a subclass can compare equal to a plain PushMsg.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o == null)
			return equal;
		else if (o == this)
			equal = true;
		else if (o instanceof PushMsg) {
			PushMsg msg = (PushMsg) o;
			if (msg.getPushId() != null && msg.getPushId().equals(this.pushId))
				equal = true;
		}
		return equal;
	}
	
	/**
	 * This is a non-static inner class, so each instance holds a reference to its enclosing
	 * PushMsg and must be created through one. Serializing it also writes that enclosing message.
	 */
	public class PushMsgShareSub implements Serializable{

		private static final long serialVersionUID = 1L;

		String msg_id;
		int msg_type;
		String create_time;
		String receiver_id;
		ShareMessage shareMsgEntity;

		public String getMsg_id() {
			return msg_id;
		}

		public void setMsg_id(String msg_id) {
			this.msg_id = msg_id;
		}

		public int getMsg_type() {
			return msg_type;
		}

		public void setMsg_type(int msg_type) {
			this.msg_type = msg_type;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getReceiver_id() {
			return receiver_id;
		}

		public void setReceiver_id(String receiver_id) {
			this.receiver_id = receiver_id;
		}

		public ShareMessage getShareMsgEntity() {
			return shareMsgEntity;
		}

		public void setShareMsgEntity(ShareMessage shareMsgEntity) {
			this.shareMsgEntity = shareMsgEntity;
		}
	}

}
