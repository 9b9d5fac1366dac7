/*
 * deviceId and command are fixed by the constructor with no setters, while status and delayTime
 * start at 0 and are set afterwards.
 */
package com.zenlavex.homemate.model.bind.scene;

import java.io.Serializable;

/**
 * A device (or scene) and the command of one binding sent to it, with the binding's status and
 * delay; listed to show which bindings failed.
 */
public class DeviceCommand implements Serializable {
    private String deviceId;
    private String command;
    private int status;
    private int delayTime;

    /**
     * Neither argument is checked, so a null id or command is stored as is.
     */
    public DeviceCommand(String deviceId, String command) {
        this.deviceId = deviceId;
        this.command = command;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCommand() {
        return command;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public String toString() {
        // delayTime is not printed, so entries that differ only in delay log the same text.
        return "DeviceCommand{deviceId='" + deviceId + "', command='" + command + "', status=" + status + '}';
    }
}
