/*
 * Adds nothing to BaseEvent, so its class alone marks the timer deletion reply.
 */
package com.zenlavex.homemate.event;

/**
 * Result of deleting a timer.
 */
public class DeleteTimerEvent extends BaseEvent {
    public DeleteTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "DeleteTimerEvent{" +
                "} " + super.toString();
    }
}
