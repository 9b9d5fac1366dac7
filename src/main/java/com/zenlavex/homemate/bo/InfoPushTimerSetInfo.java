/*
 * Reads a timer-setting push message, taking the device id and status from the JSON body. It
 * routes the message to the main screen and the common message list with no dialog at any point.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoPushTimerSetInfo extends InfoPushMsg implements Serializable {

    private String deviceId;
    private int status;

    public InfoPushTimerSetInfo() {
    }

    public InfoPushTimerSetInfo(String deviceId, int status) {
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

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // With no JSON body nothing is set, so a default-constructed instance keeps a null device
        // id and status 0.
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString("deviceId"));
            setStatus(jsonObject.optInt("status"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);//是否在进入APP后弹出消息框
            // Both dialog flags are false, so unlike the sensor messages this one never pops up a
            // dialog.
            setShowDialogOnApp(false);//是否在APP内弹出消息框
        }
    }

    @Override
    public String toString() {
        return "InfoPushTimerSetInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", status=" + status +
                log() +
                '}';
    }
}
