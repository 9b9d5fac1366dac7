/*
 * Takes uid first, then passes it to BaseEvent after cmd and serial.
 */
package com.zenlavex.homemate.event;

/**
 * Result of deleting a device.
 */
public class DeleteDeviceEvent extends BaseEvent {
    public DeleteDeviceEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "DeleteDeviceEvent{" +
                "} " + super.toString();
    }
}
