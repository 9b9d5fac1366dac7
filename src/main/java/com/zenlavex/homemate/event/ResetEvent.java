/*
 * Gateway reset reply that adds no fields to the command, serial and result passed to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of resetting a gateway.
 */
public class ResetEvent extends BaseEvent {
    public ResetEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ResetEvent{" +
                "} " + super.toString();
    }
}
