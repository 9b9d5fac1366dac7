/*
 * Carries the reply to an unbound-device query as a list of DeviceQueryUnbind entries.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import java.util.ArrayList;

/**
 * Result of querying the devices nobody has bound.
 */
public class DeviceQueryUnbindEvent extends BaseEvent {
    private ArrayList<DeviceQueryUnbind> deviceUnbindList;

    /**
     * The list comes first here, before cmd, serial and result, unlike most events. It is kept by
     * reference, so later changes to it show through getDeviceUnbindList.
     */
    public DeviceQueryUnbindEvent(ArrayList<DeviceQueryUnbind> deviceUnbindList, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.deviceUnbindList = deviceUnbindList;
    }

    public ArrayList<DeviceQueryUnbind> getDeviceUnbindList() {
        return deviceUnbindList;
    }

    @Override
    public String toString() {
        return "DeviceQueryUnbindEvent{" +
                "deviceUnbindList=" + deviceUnbindList +
                "} " + super.toString();
    }
}
