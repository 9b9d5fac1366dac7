/*
 * Turns a timer push message into typed fields. processData first runs InfoPushMsg's own
 * processing, then reads deviceId, timingId, order and status from the JSON object the parent
 * exposes, and sets the activity targets and the dialog flags for this message. processData must
 * run before the getters return anything, since until then the strings are null and status is 0.
 * getDeviceId and setDeviceId override the parent's, so this class keeps its own deviceId.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Timer push message (a timer ran, or its state changed); processData fills the fields from the
 * JSON data carried by InfoPushMsg.
 */
public class InfoPushTimerInfo extends InfoPushMsg implements Serializable {

    private String deviceId;//设备id

    private String timingId;//定时id

    private String order;//执行的指令

    private int status;//定时状态

    public InfoPushTimerInfo() {
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 处理推送data内容
     */
    @Override
    public void processData() {
        // The parent runs its processing first, so it finishes before the fields below are read
        // from the JSON data.
        super.processData();
        JSONObject data = getJsonObjectData();
        // With no data object, every field keeps its old value and no activity or dialog settings
        // are applied.
        if (data != null) {
            // optString returns an empty string for a missing key and optInt returns 0, so partial
            // data gives empty fields instead of an exception.
            setDeviceId(data.optString("deviceId"));
            setTimingId(data.optString("timingId"));
            setOrder(data.optString("order"));
            setStatus(data.optInt("status"));
            // Activity targets are class names written as strings, so renaming those classes would
            // not be caught at compile time.
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);//是否在进入APP后弹出消息框
            setShowDialogOnApp(false);//是否在APP内弹出消息框
        }
    }

    @Override
    public String toString() {
        // Prints the four timer fields and then whatever log() returns from the parent.
        return "InfoPushTimerInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", timingId='" + timingId + '\'' +
                ", order='" + order + '\'' +
                ", status=" + status +
                log() +
                '}';
    }
}
