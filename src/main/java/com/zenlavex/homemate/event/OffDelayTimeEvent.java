/*
 * Reply to setting a device's off delay time; uid and result reach BaseEvent in the same order as
 * given.
 */
package com.zenlavex.homemate.event;

/**
 * Result of setting the off delay time of a device.
 */
public class OffDelayTimeEvent extends BaseEvent {
    public OffDelayTimeEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "OffDelayTimeEvent{" +
                "} " + super.toString();
    }
}
