/*
 * Holds one message record as plain mutable state: device, family and user ids, a text with its
 * params, push and read flags, a sequence, an int time and four spare int values. Each getter
 * returns the stored value and each setter overwrites it with no checks, so null Strings and any
 * int are accepted as given. toString prints every field in declaration order and then appends the
 * BaseBo string, so one log line shows the whole record.
 */
package com.zenlavex.homemate.bo;

public class MessageSecurity extends BaseBo {
    /**
     * An explicit id stops Java serialization from deriving one from the class shape, so adding or
     * removing a field does not by itself make older serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * Unset int fields such as this one, isPush, readType, sequence, time and value1 to value4
     * read as 0, so a 0 cannot be told apart from a value never set.
     */
    private int deviceType;
    private String familyId;
    private int isPush;
    private String messageSecurityId;
    private String params;
    private int readType;
    private int sequence;
    private String text;
    /**
     * Held as an int, not a long; the code gives it no unit or range.
     */
    private int time;
    private String userId;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getMessageSecurityId() {
        return messageSecurityId;
    }

    public void setMessageSecurityId(String messageSecurityId) {
        this.messageSecurityId = messageSecurityId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        // Null Strings print as the word null, for example text=null, and the closing brace is
        // followed by a space and super.toString().
        return "MessageSecurity{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", familyId=" + familyId +
                ", isPush=" + isPush +
                ", messageSecurityId=" + messageSecurityId +
                ", params=" + params +
                ", readType=" + readType +
                ", sequence=" + sequence +
                ", text=" + text +
                ", time=" + time +
                ", userId=" + userId +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "} " + super.toString();
    }
}
