/*
 * Represents a pushed countdown message for one device and extends InfoPushMsg. processData first
 * runs the parent's processing, then reads countdownId, status, startTime and deviceId from the
 * JSON data object and sets the target screens and dialog flags for this message. The six-argument
 * constructor can also fill the fields directly.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoPushCountdownInfo extends InfoPushMsg implements Serializable {
    private static final long serialVersionUID = -1648806484096083480L;

    private String deviceId;//设备id

    private String countdownId;//计时器id

    private int startTime;//开始时间

    private int time;//总时间

    private int isPause;//是否暂停计时

    private int status;//计时器状态

    public InfoPushCountdownInfo() {
    }

    /**
     * Sets all six fields directly without going through processData, so this constructor applies
     * no screen or dialog settings.
     */
    public InfoPushCountdownInfo(String deviceId, String countdownId, int startTime, int time, int isPause, int status) {
        this.deviceId = deviceId;
        this.countdownId = countdownId;
        this.startTime = startTime;
        this.time = time;
        this.isPause = isPause;
        this.status = status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDeviceId() {
        // Reads this class's own deviceId field, which processData and the constructor fill.
        return deviceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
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
        // InfoPushMsg's processing runs before this class reads the data object.
        super.processData();
        JSONObject data = getJsonObjectData();
        // When there is no data object, nothing below runs, and the fields and display settings
        // keep their earlier values.
        if (data != null) {
            setCountdownId(data.optString("countdownId"));
            // optInt yields 0 when status or startTime is missing; time and isPause are not read
            // from the data.
            setStatus(data.optInt("status"));
            setStartTime(data.optInt("startTime"));
            setDeviceId(data.optString("deviceId"));

            // The activity targets are fully qualified class name strings, so renaming those
            // classes means updating these literals.
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            // Both dialog flags are set to false for this message type.
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
        }
    }

    @Override
    public String toString() {
        // Appends the inherited log() output after the countdown fields.
        return "InfoPushCountdownInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", countdownId='" + countdownId + '\'' +
                ", startTime=" + startTime +
                ", time=" + time +
                ", isPause=" + isPause +
                ", status=" + status +
                log() +
                '}';
    }
}
