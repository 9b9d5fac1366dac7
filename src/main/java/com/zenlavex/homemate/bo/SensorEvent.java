/*
 * Holds one status report from a device: power, working state, mute and voice-prompt states, an
 * int named brightness, an alarm level and the report's own id. It extends BaseBo and also
 * declares Serializable with a fixed serialVersionUID; only getters and setters follow, with no
 * checks on any value.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class SensorEvent extends BaseBo implements Serializable {
    /**
     * The member fields
     */
    private static final long serialVersionUID = -7729886656990217013L;
    private String deviceId;
    private int powerStatus;
    private int deviceStatus;// 静音，告警，设置工作模式
    private int muteStatus;// 静音报警及直接触发静音
    private int voiceStatus;// 语音提示
    private int brightness;//扬声器音量
    private int alarmLevel;//告警等级
    private String sensorEventId;//上报状态Id

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getSensorEventId() {
        return sensorEventId;
    }

    public void setSensorEventId(String sensorEventId) {
        this.sensorEventId = sensorEventId;
    }
}
