/*
 * Stores one setting of a device: the device id, a parameter id, an int type code and the value as
 * text. Any int can be stored in paramType, and isEnable reads paramValue as a boolean. toString
 * prints the base fields from BaseBo after this class's own fields.
 */
package com.zenlavex.homemate.bo;

public class DeviceSetting extends BaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * Type of paramValue; its ordinal is what paramType holds.
     */
    public enum ParmType {
        BOOL, INT, TEXT
    }

    private String deviceId;
    private String paramId;
    /**
     * By declaration order BOOL has ordinal 0, INT 1 and TEXT 2; the setter does not check that a
     * value falls in that range.
     */
    private int paramType;
    private String paramValue;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * A BOOL setting is stored as text, "true" or "false".
     */
    public boolean isEnable() {
        // Boolean.parseBoolean ignores case and returns false for null or any other text, so a
        // missing value reads as disabled.
        return Boolean.parseBoolean(paramValue);
    }

    @Override
    public String toString() {
        return "DeviceSetting{" +
                "deviceId=" + deviceId +
                ", paramId=" + paramId +
                ", paramType=" + paramType +
                ", paramValue=" + paramValue +
                "} " + super.toString();
    }
}
