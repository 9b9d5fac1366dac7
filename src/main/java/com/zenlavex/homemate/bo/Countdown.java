/*
 * Bean extending BaseBo that holds strings for the ids, name, order and pluseData and ints for the
 * rest, each with a getter and setter that store and return the value as given. Nothing here
 * computes, validates or relates the fields; toString prints them all in declaration order before
 * BaseBo's text.
 */
package com.zenlavex.homemate.bo;

public class Countdown extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String countdownId;
    private String deviceId;
    private int freq;
    /**
     * isPause is an int, not a boolean, so it carries whatever number is stored; nothing here
     * limits it to 0 or 1.
     */
    private int isPause;
    private String name;
    /**
     * order is kept as text and never parsed in this class.
     */
    private String order;
    private String pluseData;
    private int pluseNum;
    /**
     * startTime and time are plain ints with no unit or range enforced here; both read 0 when
     * unset.
     */
    private int startTime;
    private int time;
    /**
     * value1 to value4 are four independent ints with their own accessors; none is derived from
     * another.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getCountdownId() {
        return countdownId;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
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

    @Override
    public String toString() {
        // A fresh Countdown prints countdownId=null, deviceId=null, freq=0, isPause=0 and so on,
        // since null strings print as null and ints as 0.
        return "Countdown{" +
                "countdownId=" + countdownId +
                ", deviceId=" + deviceId +
                ", freq=" + freq +
                ", isPause=" + isPause +
                ", name=" + name +
                ", order=" + order +
                ", pluseData=" + pluseData +
                ", pluseNum=" + pluseNum +
                ", startTime=" + startTime +
                ", time=" + time +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "} " + super.toString();
    }
}
