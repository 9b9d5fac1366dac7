/*
 * Holds one timed entry: when it fires (hour, minute, second, week), what it runs (device,
 * command, value1 to value4, freq, pluseNum, pluseData) and bookkeeping such as name, ids, group,
 * type and pause and display flags. Plain getters and setters store each value unchanged.
 * getAction builds an Action from the run fields plus the BaseBo uid, and setAction copies the
 * same ten values back, so the two methods mirror each other while leaving schedule, name and ids
 * alone. toString lists all twenty-two fields and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class Timing extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String command;
    private String deviceId;
    /**
     * freq, pluseNum and pluseData travel with the action in getAction and setAction, unlike the
     * schedule fields below.
     */
    private int freq;
    /**
     * hour, minute, second and week are plain ints with no range check, so a setter accepts any
     * value, including negatives.
     */
    private int hour;
    private int isHD;
    /**
     * An int flag that reads as 0 until set; nothing here gives other values a meaning.
     */
    private int isPause;
    private int minute;
    private String name;
    private String pluseData;
    private int pluseNum;
    private String resourceId;
    private int second;
    private int showIndex;
    /**
     * A String that may be null; nothing in this class links it to a TimingGroup.
     */
    private String timingGroupId;
    private String timingId;
    private int timingType;
    private int typeId;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int week;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getIsHD() {
        return isHD;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public int getTimingType() {
        return timingType;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * The action this timing runs on its device; none (null) for no timing, as when one is added.
     */
    public static Action getAction(Timing timing) {
        if (timing == null) {
            return null;
        }
        // The constructor takes deviceId, command and value1 to value4 in that order with null as
        // its last argument; uid, freq, pluseNum and pluseData are not constructor arguments, so
        // they are set just after.
        Action action = new Action(timing.getDeviceId(), timing.getCommand(), timing.getValue1(), timing.getValue2(),
                timing.getValue3(), timing.getValue4(), null);
        // The uid comes from the BaseBo part of the timing, so the action carries the same uid.
        action.setUid(timing.getUid());
        action.setFreq(timing.getFreq());
        action.setPluseNum(timing.getPluseNum());
        action.setPluseData(timing.getPluseData());
        // hour, minute, second, week, name, the ids and the flags are not copied into the action.
        return action;
    }

    /**
     * Takes over the chosen action: its device (uid, deviceId), command and values.
     */
    public void setAction(Action action) {
        // action must not be null: it is read at once with no check, so null throws
        // NullPointerException. The uid goes through the inherited setter, while the other nine
        // values are written straight to the fields.
        setUid(action.getUid());
        this.deviceId = action.getDeviceId();
        this.command = action.getCommand();
        this.value1 = action.getValue1();
        this.value2 = action.getValue2();
        this.value3 = action.getValue3();
        this.value4 = action.getValue4();
        // freq, pluseNum and pluseData are the last three of the ten values getAction reads;
        // schedule fields, name, ids and flags keep their current values.
        this.freq = action.getFreq();
        this.pluseNum = action.getPluseNum();
        this.pluseData = action.getPluseData();
    }

    @Override
    public String toString() {
        // Null Strings print as null; the base string follows the closing brace after a space.
        return "Timing{" +
                "command=" + command +
                ", deviceId=" + deviceId +
                ", freq=" + freq +
                ", hour=" + hour +
                ", isHD=" + isHD +
                ", isPause=" + isPause +
                ", minute=" + minute +
                ", name=" + name +
                ", pluseData=" + pluseData +
                ", pluseNum=" + pluseNum +
                ", resourceId=" + resourceId +
                ", second=" + second +
                ", showIndex=" + showIndex +
                ", timingGroupId=" + timingGroupId +
                ", timingId=" + timingId +
                ", timingType=" + timingType +
                ", typeId=" + typeId +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", week=" + week +
                "} " + super.toString();
    }
}
