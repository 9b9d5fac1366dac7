/*
 * Carries the reply to setting a device's alarm level: the BaseEvent header with uid, plus the
 * device id, the alarm level and the delay time.
 */
package com.zenlavex.homemate.event;

public class AlarmLevelSetEvent extends BaseEvent {

    private String deviceId;
    private int alarmLevel;
    private int delayTime;

    /**
     * Header-only form; deviceId stays null, and alarmLevel and delayTime stay 0.
     */
    public AlarmLevelSetEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    public AlarmLevelSetEvent(int cmd, long serial, String uid, String deviceId, int alarmLevel, int delayTime, int result) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.alarmLevel = alarmLevel;
        this.delayTime = delayTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public int getDelayTime() {
        return delayTime;
    }
}
