/*
 * Adds nothing to BaseEvent, so subscribers tell this reply apart only by its class.
 */
package com.zenlavex.homemate.event;

/**
 * Result of activating or pausing a timer.
 */
public class ActivateTimerEvent extends BaseEvent {
    public ActivateTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ActivateTimerEvent{" +
                "} " + super.toString();
    }
}
