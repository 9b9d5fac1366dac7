/*
 * Data synchronisation reply with no fields of its own, passing command, serial and result to
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of synchronising data.
 */
public class SyscnDataEvent extends BaseEvent {
    public SyscnDataEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "SyscnDataEvent{" +
                "} " + super.toString();
    }
}
