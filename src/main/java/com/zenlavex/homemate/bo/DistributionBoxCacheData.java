/*
 * Holds one cached snapshot of a distribution box's readings and settings as plain int values,
 * keyed by deviceId, with uid and extAddr as string identifiers. Every member is a getter or
 * setter over its own field, with no validation or conversion, so whatever integer a caller stores
 * comes back unchanged. The class implements Serializable and overrides BaseBo's uid accessors so
 * that they use a uid field declared in this class.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 分线箱缓存数据
 */

public class DistributionBoxCacheData extends BaseBo implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -4116463236377027861L;


    /**
     * All int readings start at 0 until set, so a stored 0 cannot be told apart from a value that
     * was never filled in.
     */
    private int voltageOverload;
    private int currentMaxThreshold;
    private int currentOverload;
    private String deviceId;
    private int energy;
    private int mainsAlarmMask;
    private int mainsCurrent;
    private int mainsFrequency;
    private int mainsVoltage;
    private int mainsVoltageDwellTripPoint;
    private int mainsVoltageMaxThreshold;
    private int mainsVoltageMinthreshold;
    private int power;
    private int powerFactor;
    private int selfCheckFlag;
    /**
     * Kept separately from mainsAlarmMask; both are stored and returned as given, and no masking
     * or range check is applied here.
     */
    private int alarmMask_16bit;

    public int getCurrentMaxThreshold() {
        return currentMaxThreshold;
    }

    public void setCurrentMaxThreshold(int currentMaxThreshold) {
        this.currentMaxThreshold = currentMaxThreshold;
    }

    public int getCurrentOverload() {
        return currentOverload;
    }

    public void setCurrentOverload(int currentOverload) {
        this.currentOverload = currentOverload;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getMainsAlarmMask() {
        return mainsAlarmMask;
    }

    public void setMainsAlarmMask(int mainsAlarmMask) {
        this.mainsAlarmMask = mainsAlarmMask;
    }

    public int getAlarmMask_16bit() {
        return alarmMask_16bit;
    }

    public void setAlarmMask_16bit(int alarmMask_16bit) {
        this.alarmMask_16bit = alarmMask_16bit;
    }

    public int getMainsCurrent() {
        return mainsCurrent;
    }

    public void setMainsCurrent(int mainsCurrent) {
        this.mainsCurrent = mainsCurrent;
    }

    public int getMainsFrequency() {
        return mainsFrequency;
    }

    public void setMainsFrequency(int mainsFrequency) {
        this.mainsFrequency = mainsFrequency;
    }

    public int getMainsVoltage() {
        return mainsVoltage;
    }

    public void setMainsVoltage(int mainsVoltage) {
        this.mainsVoltage = mainsVoltage;
    }

    public int getMainsVoltageDwellTripPoint() {
        return mainsVoltageDwellTripPoint;
    }

    public void setMainsVoltageDwellTripPoint(int mainsVoltageDwellTripPoint) {
        this.mainsVoltageDwellTripPoint = mainsVoltageDwellTripPoint;
    }

    public int getMainsVoltageMaxThreshold() {
        return mainsVoltageMaxThreshold;
    }

    public void setMainsVoltageMaxThreshold(int mainsVoltageMaxThreshold) {
        this.mainsVoltageMaxThreshold = mainsVoltageMaxThreshold;
    }

    public int getMainsVoltageMinthreshold() {
        return mainsVoltageMinthreshold;
    }

    public void setMainsVoltageMinthreshold(int mainsVoltageMinthreshold) {
        this.mainsVoltageMinthreshold = mainsVoltageMinthreshold;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPowerFactor() {
        return powerFactor;
    }

    public void setPowerFactor(int powerFactor) {
        this.powerFactor = powerFactor;
    }

    public int getSelfCheckFlag() {
        return selfCheckFlag;
    }

    public void setSelfCheckFlag(int selfCheckFlag) {
        this.selfCheckFlag = selfCheckFlag;
    }

    /**
     * Overrides BaseBo's getter to read the uid field that is declared further down in this class.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        // Writes only this class's own uid field, so code that reads uid through this object sees
        // the value set here.
        this.uid = uid;
    }

    public int getVoltageOverload() {
        return voltageOverload;
    }

    public void setVoltageOverload(int voltageOverload) {
        this.voltageOverload = voltageOverload;
    }

    /**
     * Declared after the accessors that use it, which Java allows; it is null until setUid is
     * called.
     */
    private String uid;

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    /**
     * String identifier kept alongside deviceId and uid; it is null until set, and no format is
     * checked.
     */
    private String extAddr;

    @Override
    public String toString() {
        // Builds a one-line debug string by concatenation; null strings print as the text null,
        // and ints print in decimal.
        return "DistributionBoxCacheData{" +
                "voltageOverload=" + voltageOverload +
                ", currentMaxThreshold=" + currentMaxThreshold +
                ", currentOverload=" + currentOverload +
                ", deviceId='" + deviceId + '\'' +
                ", energy=" + energy +
                ", mainsAlarmMask=" + mainsAlarmMask +
                ", mainsCurrent=" + mainsCurrent +
                ", mainsFrequency=" + mainsFrequency +
                ", mainsVoltage=" + mainsVoltage +
                ", mainsVoltageDwellTripPoint=" + mainsVoltageDwellTripPoint +
                ", mainsVoltageMaxThreshold=" + mainsVoltageMaxThreshold +
                ", mainsVoltageMinthreshold=" + mainsVoltageMinthreshold +
                ", power=" + power +
                ", powerFactor=" + powerFactor +
                ", selfCheckFlag=" + selfCheckFlag +
                ", uid='" + uid + '\'' +
                '}';
    }
}
