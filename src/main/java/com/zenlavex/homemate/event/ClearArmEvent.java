/*
 * Uses the uid-taking BaseEvent constructor, so the disarm reply records which device it concerns.
 */
package com.zenlavex.homemate.event;

/**
 * Result of clearing an alarm (disarming) on a device.
 */
public class ClearArmEvent extends BaseEvent {
    public ClearArmEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ClearArmEvent{" +
                "} " + super.toString();
    }
}
