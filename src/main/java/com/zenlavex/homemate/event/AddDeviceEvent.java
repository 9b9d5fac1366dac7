/*
 * Carries an add-device reply: the BaseEvent fields plus the saved Device. The Device is stored as
 * passed and returned by reference.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

/**
 * Result of adding a device, with the device the server saved.
 */
public class AddDeviceEvent extends BaseEvent {
    private Device device;

    /**
     * Nothing here checks device for null.
     */
    public AddDeviceEvent(int cmd, long serial, int result, Device device) {
        super(cmd, serial, result);
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return "AddDeviceEvent{" +
                "device=" + device +
                "} " + super.toString();
    }
}
