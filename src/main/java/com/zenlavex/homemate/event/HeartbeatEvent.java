/*
 * Wraps a heartbeat reply; the constructor takes uid last but hands it to BaseEvent before result,
 * in that order.
 */
package com.zenlavex.homemate.event;

/**
 * Result of a heartbeat.
 */
public class HeartbeatEvent extends BaseEvent {
    public HeartbeatEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "HeartbeatEvent{" +
                "} " + super.toString();
    }
}
