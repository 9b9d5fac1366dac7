/*
 * Adds nothing to BaseEvent, so its class alone marks the learning report for subscribers.
 */
package com.zenlavex.homemate.event;

/**
 * Report that an allone finished learning an infrared code.
 */
public class AlloneLearnedEvent extends BaseEvent {
    public AlloneLearnedEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "AlloneLearnedEvent{" +
                "} " + super.toString();
    }
}
