/*
 * Describes the last known state of one electric clothes-horse: the rail motor and its position,
 * the light, sterilizer, heat dryer, wind dryer, the main switch, and an exception message. Each
 * value is paired with a String field ending in Time. Nothing links the two fields of a pair, so a
 * caller that updates a state must also set its time field, or the time keeps its old value.
 * Fields are protected so the all-status subclass can read them directly in its own toString. The
 * class only stores and prints values and never converts or checks them.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * des:  电动晾衣架所有状态
 */

public class ClotheShorseStatus extends BaseBo implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize
     * into this class.
     */
    private static final long serialVersionUID = 8342127358818891172L;
    /** 设备ID */
    protected String deviceId;

    /** 晾衣杆状态 */
    protected String motorState;
    /**
     * Kept as a String rather than a number, so its format is whatever the caller stores; no
     * parsing happens here.
     */
    protected String motorStateTime;
    /** 晾衣杆位置 */
    protected int motorPosition;
    /**
     * The motor position is the only int among the reported values and defaults to 0 if never set,
     * so 0 cannot be told apart from an unset position; its time field is a String like the
     * others.
     */
    protected String motorPositionTime;
    /** 灯 */
    protected String lightingState;
    /**
     * The lighting, sterilizing, heat-drying and wind-drying states are Strings, so their allowed
     * values are decided by whoever sets them; each one has its own time field.
     */
    protected String lightingStateTime;
    /** 杀菌 */
    protected String sterilizingState;
    protected String sterilizingStateTime;
    /** 烘干 */
    protected String heatDryingState;
    protected String heatDryingStateTime;
    /** 风干 */
    protected String windDryingState;
    protected String windDryingStateTime;

    /** 总开关 */
    protected String mainSwitchState;
    /**
     * Main switch pair, stored like the others; setting the switch state does not change any of
     * the per-function states.
     */
    protected String mainSwitchStateTime;
    /** 异常信息 */
    protected String exceptionInfo;
    /**
     * Exception text and its time; both are null until set, and toString then prints the word
     * null.
     */
    protected String exceptionInfoTime;

    /**
     * Plain accessors follow, one getter and one setter per field, with no copying, trimming or
     * null checks.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMotorState() {
        return motorState;
    }

    public void setMotorState(String motorState) {
        this.motorState = motorState;
    }

    public String getMotorStateTime() {
        return motorStateTime;
    }

    public void setMotorStateTime(String motorStateTime) {
        this.motorStateTime = motorStateTime;
    }

    public int getMotorPosition() {
        return motorPosition;
    }

    public void setMotorPosition(int motorPosition) {
        this.motorPosition = motorPosition;
    }

    public String getMotorPositionTime() {
        return motorPositionTime;
    }

    public void setMotorPositionTime(String motorPositionTime) {
        this.motorPositionTime = motorPositionTime;
    }

    public String getLightingState() {
        return lightingState;
    }

    public void setLightingState(String lightingState) {
        this.lightingState = lightingState;
    }

    public String getLightingStateTime() {
        return lightingStateTime;
    }

    public void setLightingStateTime(String lightingStateTime) {
        this.lightingStateTime = lightingStateTime;
    }

    public String getSterilizingState() {
        return sterilizingState;
    }

    public void setSterilizingState(String sterilizingState) {
        this.sterilizingState = sterilizingState;
    }

    public String getSterilizingStateTime() {
        return sterilizingStateTime;
    }

    public void setSterilizingStateTime(String sterilizingStateTime) {
        this.sterilizingStateTime = sterilizingStateTime;
    }

    public String getHeatDryingState() {
        return heatDryingState;
    }

    public void setHeatDryingState(String heatDryingState) {
        this.heatDryingState = heatDryingState;
    }

    public String getHeatDryingStateTime() {
        return heatDryingStateTime;
    }

    public void setHeatDryingStateTime(String heatDryingStateTime) {
        this.heatDryingStateTime = heatDryingStateTime;
    }

    public String getWindDryingState() {
        return windDryingState;
    }

    public void setWindDryingState(String windDryingState) {
        this.windDryingState = windDryingState;
    }

    public String getWindDryingStateTime() {
        return windDryingStateTime;
    }

    public void setWindDryingStateTime(String windDryingStateTime) {
        this.windDryingStateTime = windDryingStateTime;
    }

    public String getMainSwitchState() {
        return mainSwitchState;
    }

    public void setMainSwitchState(String mainSwitchState) {
        this.mainSwitchState = mainSwitchState;
    }

    public String getMainSwitchStateTime() {
        return mainSwitchStateTime;
    }

    public void setMainSwitchStateTime(String mainSwitchStateTime) {
        this.mainSwitchStateTime = mainSwitchStateTime;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public String getExceptionInfoTime() {
        return exceptionInfoTime;
    }

    public void setExceptionInfoTime(String exceptionInfoTime) {
        this.exceptionInfoTime = exceptionInfoTime;
    }

    /**
     * Lists every field in declaration order; null Strings print as null, and motorPosition prints
     * without quotes because it is an int. The subclass repeats this text instead of calling
     * super, so a field added here must also be added there.
     */
    @Override
    public String toString() {
        return "ClotheShorseStatus{" +
                ", deviceId='" + deviceId + '\'' +
                ", motorState='" + motorState + '\'' +
                ", motorStateTime='" + motorStateTime + '\'' +
                ", motorPosition=" + motorPosition +
                ", motorPositionTime='" + motorPositionTime + '\'' +
                ", lightingState='" + lightingState + '\'' +
                ", lightingStateTime='" + lightingStateTime + '\'' +
                ", sterilizingState='" + sterilizingState + '\'' +
                ", sterilizingStateTime='" + sterilizingStateTime + '\'' +
                ", heatDryingState='" + heatDryingState + '\'' +
                ", heatDryingStateTime='" + heatDryingStateTime + '\'' +
                ", windDryingState='" + windDryingState + '\'' +
                ", windDryingStateTime='" + windDryingStateTime + '\'' +
                ", mainSwitchState='" + mainSwitchState + '\'' +
                ", mainSwitchStateTime='" + mainSwitchStateTime + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", exceptionInfoTime='" + exceptionInfoTime + '\'' +
                '}';
    }
}
