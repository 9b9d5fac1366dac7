/*
 * Carries a gateway clock sync request with the gateway's uid.
 */
package com.zenlavex.homemate.event;

/**
 * Clock synchronisation request of a gateway.
 */
public class ClockSyncEvent extends BaseEvent {
    /**
     * The parameters come as result then uid, but are passed to BaseEvent as uid then result.
     * Callers must follow this constructor's own order.
     */
    public ClockSyncEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ClockSyncEvent{" +
                "} " + super.toString();
    }
}
