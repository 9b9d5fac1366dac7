/*
 * A getter/setter bean on top of BaseBo. This class keeps the device, lock user, phone, count and
 * time window, while uid and userName come from BaseBo through getUid and getUserName. No setter
 * validates, so number, effectTime and startTime keep whatever values are passed, including zero
 * or negative ones.
 */
package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * A temporary unlock authorization of a Bluetooth lock: who gets it (userName, phone), how many
 * unlocks (number) and for how many minutes (effectTime) from startTime (seconds).
 */
public class BleLockAuthUnLock extends BaseBo {

    private String deviceId;
    private int userId;//门锁用户id
    private String phone;
    private int number;
    /**
     * effectTime counts minutes while startTime counts seconds, so the window ends at startTime +
     * effectTime * 60 seconds; for example, 1000 + 30 * 60 = 2800.
     */
    private int effectTime;
    private int startTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Includes uid and userName from BaseBo, so a logged instance also shows the phone number and
     * the user name.
     */
    @Override
    public String toString() {
        return "BleLockAuthUnLock{" +
                "deviceId='" + deviceId + '\'' +
                ", userId=" + userId +
                ", phone='" + phone + '\'' +
                ", number=" + number +
                ", effectTime=" + effectTime +
                ", startTime=" + startTime +
                ", uid='" + getUid() + '\'' +
                ", userName='" + getUserName() + '\'' +
                '}';
    }
}
