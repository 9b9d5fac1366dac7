/*
 * A deserialized target of a voice reply: a control type number, a device id and a VoiceAction.
 * The fields have getters only, so their values come from Gson filling the fields directly.
 */
package com.zenlavex.homemate.model.voice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One device a voice reply acts on: local or remote control, the device id and the action.
 */
public class ObjectItem implements Serializable {
    /**
     * Gson reads either the controlType key or the device_control_type key into this field, and
     * writes it back as controlType.
     */
    @SerializedName(value = "controlType", alternate = {"device_control_type"})
    private int controlType;
    /**
     * The same rule applies here: a task_id key in the input also lands in deviceId.
     */
    @SerializedName(value = "deviceId", alternate = {"task_id"})
    private String deviceId;
    private VoiceAction action;

    public int getControlType() {
        return controlType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public VoiceAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ObjectItem{" +
                "controlType=" + controlType +
                ", deviceId='" + deviceId + '\'' +
                ", action=" + action +
                '}';
    }
}
