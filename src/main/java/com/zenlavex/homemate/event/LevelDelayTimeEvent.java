/*
 * Reply to setting a device's level delay time, keyed by uid; its arguments reach BaseEvent in the
 * order given.
 */
package com.zenlavex.homemate.event;

/**
 * Result of setting the level delay time of a device.
 */
public class LevelDelayTimeEvent extends BaseEvent {
    public LevelDelayTimeEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "LevelDelayTimeEvent{" +
                "} " + super.toString();
    }
}
