/*
 * Uses the uid-taking BaseEvent constructor, so the search reply records the uid it concerns.
 */
package com.zenlavex.homemate.event;

/**
 * Result of a device search.
 */
public class DeviceSearchEvent extends BaseEvent {
    public DeviceSearchEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "DeviceSearchEvent{" +
                "} " + super.toString();
    }
}
