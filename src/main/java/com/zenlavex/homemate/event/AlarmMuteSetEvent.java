/*
 * Carries the reply to setting a device's alarm mute state: the BaseEvent header with uid, the
 * device id, the mute status and the countdown before muting ends.
 */
package com.zenlavex.homemate.event;

public class AlarmMuteSetEvent extends BaseEvent {

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 静音状态
     * 0-关闭 1-开启
     */
    private int muteStatus;

    /**
     * 静音关闭倒计时，持续时间
     */
    private int delayTime;

    /**
     * Header-only form; deviceId stays null, and muteStatus and delayTime stay 0, which by the
     * field comment reads as mute off.
     */
    public AlarmMuteSetEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    public AlarmMuteSetEvent(int cmd, long serial, String uid, String deviceId, int muteStatus, int delayTime, int result) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.muteStatus = muteStatus;
        this.delayTime = delayTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public int getDelayTime() {
        return delayTime;
    }
}
