/*
 * Represents a pushed message about a device's online state. processData runs the parent's
 * processing, then copies deviceId and the online value from the JSON data and sets the same
 * target screens and dialog flags as the countdown message. When the data is null, everything is
 * left unchanged.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoPushDeviceOnlineInfo extends InfoPushMsg implements Serializable {
    private static final long serialVersionUID = 2330248796302318435L;

    //设备id
    private String deviceId;

    private int online;

    public InfoPushDeviceOnlineInfo() {
    }

    public InfoPushDeviceOnlineInfo(String deviceId, int online) {
        this.deviceId = deviceId;
        this.online = online;
    }

    @Override
    public String getDeviceId() {
        // Uses this class's own deviceId field, overriding InfoPushMsg's accessor.
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * 处理推送data内容
     */
    @Override
    public void processData() {
        super.processData();
        JSONObject data = getJsonObjectData();
        if (data != null) {
            setDeviceId(data.optString("deviceId"));
            // optInt gives 0 when online is missing, which reads the same as an explicit 0.
            setOnline(data.optInt("online"));

            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
        }
    }

    @Override
    public String toString() {
        // Adds the inherited log() output inside the braces.
        return "InfoPushDeviceOnlineInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", online=" + online +
                "'" + log() +
                '}';
    }
}
