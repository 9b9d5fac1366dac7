/*
 * Holds a named group with a device id, an int pause flag and a group id, all set and read through
 * plain accessors with no checks; toString lists the four fields and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class TimingGroup extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * An int that reads as 0 until set; no other value is checked or given a meaning here.
     */
    private int isPause;
    private String name;
    /**
     * Timing has a String field of the same name; nothing here keeps the two in step.
     */
    private String timingGroupId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    @Override
    public String toString() {
        return "TimingGroup{" +
                "deviceId=" + deviceId +
                ", isPause=" + isPause +
                ", name=" + name +
                ", timingGroupId=" + timingGroupId +
                "} " + super.toString();
    }
}
