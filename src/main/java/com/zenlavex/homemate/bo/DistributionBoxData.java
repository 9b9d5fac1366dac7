/*
 * Carries one distribution box reading: a device id, an attribute id and value, and mains current,
 * mains voltage, power and power factor as ints. There is no constructor and there are no setters,
 * so an instance built directly in code keeps 0 in every int and null in deviceId. Only the
 * getters expose the values.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Distribution box readings as the server reports them (parsed by Gson). -1 means no value.
 */
public class DistributionBoxData implements Serializable {
    private String deviceId;
    private int attributeId;
    private int attrValue;
    private int mainsCurrent;
    private int mainsVoltage;
    private int power;
    private int powerFactor;

    public String getDeviceId() {
        return deviceId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public int getAttrValue() {
        return attrValue;
    }

    public int getMainsCurrent() {
        return mainsCurrent;
    }

    public int getMainsVoltage() {
        return mainsVoltage;
    }

    public int getPower() {
        return power;
    }

    public int getPowerFactor() {
        return powerFactor;
    }

    /**
     * Lists all seven fields in declaration order; a reading the server did not report shows as -1
     * and a field never filled shows as 0.
     */
    @Override
    public String toString() {
        return "DistributionBoxData{" +
                "deviceId='" + deviceId + '\'' +
                ", attributeId=" + attributeId +
                ", attrValue=" + attrValue +
                ", mainsCurrent=" + mainsCurrent +
                ", mainsVoltage=" + mainsVoltage +
                ", power=" + power +
                ", powerFactor=" + powerFactor +
                '}';
    }
}
