/*
 * Reply to setting a sub device's type; it has no fields and passes command, serial and result to
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of setting the type of a sub device.
 */
public class SetSubDeviceTypeEvent extends BaseEvent {
    public SetSubDeviceTypeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "SetSubDeviceTypeEvent{" +
                "} " + super.toString();
    }
}
