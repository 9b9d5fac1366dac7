/*
 * Holds one message record for a family and a user: a device id and type, the text, an int time, a
 * read state, a push flag, an info type and a generic type, a params string and a rule string,
 * four int values, and two orderings, sequence and classifiedSequence. Each field has its own
 * unchecked getter and setter, so callers must keep any relation between fields themselves, such
 * as which ordering to sort by. toString lists every field in declaration order, then BaseBo's
 * part.
 */
package com.zenlavex.homemate.bo;

public class MessageCommon extends BaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * classifiedSequence and sequence are separate int orderings; setting one leaves the other
     * untouched, and both default to 0.
     */
    private int classifiedSequence;
    private String deviceId;
    private int deviceType;
    private String familyId;
    /**
     * infoType and type are two distinct int codes with no constants defined here; neither one is
     * derived from the other.
     */
    private int infoType;
    /**
     * isPush is an int flag rather than a boolean, so values other than 0 and 1 are stored as
     * given.
     */
    private int isPush;
    private String messageCommonId;
    /**
     * params and rule are kept as raw text; this class never parses either of them.
     */
    private String params;
    private int readType;
    private String rule;
    private int sequence;
    private String text;
    /**
     * time is an int, so no value above 2147483647 can be held in it.
     */
    private int time;
    private int type;
    private String userId;
    /**
     * The four values default to 0, so an unset slot reads the same as a stored 0.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public int getClassifiedSequence() {
        return classifiedSequence;
    }

    public void setClassifiedSequence(int classifiedSequence) {
        this.classifiedSequence = classifiedSequence;
    }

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

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getMessageCommonId() {
        return messageCommonId;
    }

    public void setMessageCommonId(String messageCommonId) {
        this.messageCommonId = messageCommonId;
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

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
        // String fields are printed unquoted, so null and the literal text null look the same
        // here.
        return "MessageCommon{" +
                "classifiedSequence=" + classifiedSequence +
                ", deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", familyId=" + familyId +
                ", infoType=" + infoType +
                ", isPush=" + isPush +
                ", messageCommonId=" + messageCommonId +
                ", params=" + params +
                ", readType=" + readType +
                ", rule=" + rule +
                ", sequence=" + sequence +
                ", text=" + text +
                ", time=" + time +
                ", type=" + type +
                ", userId=" + userId +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "} " + super.toString();
    }
}
