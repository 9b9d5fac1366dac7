/*
 * Gson sets deviceId and attrValue by key. With no setters, other code only reads them, and
 * toString quotes deviceId but leaves attrValue bare.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * One controller channel of a distribution box as the server reports it (parsed by Gson).
 */
public class ControllerData implements Serializable {
    private String deviceId;
    private int attrValue;

    public String getDeviceId() {
        return deviceId;
    }

    public int getAttrValue() {
        return attrValue;
    }

    @Override
    public String toString() {
        return "ControllerData{" +
                "deviceId='" + deviceId + '\'' +
                ", attrValue=" + attrValue +
                '}';
    }
}
