/*
 * Takes uid first, then passes it to BaseEvent after cmd and serial.
 */
package com.zenlavex.homemate.event;

/**
 * Result of unbinding a device.
 */
public class DeviceUnbindEvent extends BaseEvent {
    public DeviceUnbindEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "DeviceUnbindEvent{" +
                "} " + super.toString();
    }
}
