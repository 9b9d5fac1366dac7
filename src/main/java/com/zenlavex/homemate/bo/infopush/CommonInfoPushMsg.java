/*
 * Parses the uid, deviceId and time fields of a push message's JSON payload, then routes it to the
 * main screen and the common message list with no dialogs. processData first runs the parent's
 * processing, then reads getJsonObjectData(). Only when that object is non-null does it fill the
 * fields and set the notification and message target class names. Subclasses call it before their
 * own parsing.
 */
package com.zenlavex.homemate.bo.infopush;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通用消息
 * 其它消息可以继承该Bean
 */
public class CommonInfoPushMsg extends InfoPushMsg implements Serializable {

    private String uid;
    private String deviceId;
    private long time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // uid stays null when the key is absent or JSON null, while deviceId comes from
            // optString, which gives "" for a missing key.
            String uid = null;
            if (!jsonObject.isNull("uid")) {
                uid = jsonObject.optString("uid");
            }
            String deviceId = jsonObject.optString("deviceId");
            // 没有time时使用当前时间（秒）
            int time = (int) (System.currentTimeMillis() / 1000);
            if (!jsonObject.isNull("time")) {
                time = jsonObject.optInt("time");
            }
            setUid(uid);
            setDeviceId(deviceId);
            setTime(time);

            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
        }
    }

    @Override
    public String toString() {
        // log() is supplied by the parent class and appended before the closing brace.
        return "CommonInfoPushMsg{" +
                "uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", time=" + time +
                log() +
                '}';
    }
}
