/*
 * Reads a sensor-setting push message. The device id, status, start and end time strings and a
 * week value come from the JSON body. The message routes notifications to the main screen and its
 * record to the security message list, with a dialog inside the app but none on entry.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoPushSensorSetInfo extends InfoPushMsg implements Serializable {
    private static final long serialVersionUID = -6475237164577791145L;
    private String deviceId;
    private int status;
    /**
     * Start and end times are kept as the strings received; nothing here parses or checks them.
     */
    private String startTime;
    private String endTime;
    private int week;

    public InfoPushSensorSetInfo() {
    }

    public InfoPushSensorSetInfo(String deviceId, int status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // Missing keys become "" for strings and 0 for numbers, so status and week read 0 when
            // absent.
            setDeviceId(jsonObject.optString("deviceId"));
            setStatus(jsonObject.optInt("status"));
            setStartTime(jsonObject.optString("startTime"));
            setEndTime(jsonObject.optString("endTime"));
            setWeek(jsonObject.optInt("week"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
            setShowDialogAfterEnterApp(false);//是否在进入APP后弹出消息框
            setShowDialogOnApp(true);//是否在APP内弹出消息框
            // Unlike the property report, this message sets no show-dialog activity.
            setMsgSchemeUrl("com.zenlavex.homemate.message.SensorStatusRecordActivity");
        }
    }

    @Override
    public String toString() {
        // Appends the parent's log() text after these fields.
        return "InfoPushTimerSetInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", week=" + week +
                log() +
                '}';
    }
}
