/*
 * Adds nothing to BaseEvent, so subscribers tell the countdown deletion apart only by its class.
 */
package com.zenlavex.homemate.event;

/**
 * Result of deleting a countdown.
 */
public class DeleteCountdownEvent extends BaseEvent {
    public DeleteCountdownEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "DeleteCountdownEvent{" +
                "} " + super.toString();
    }
}
