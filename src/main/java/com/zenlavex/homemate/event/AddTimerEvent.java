/*
 * Carries an add-timer reply: the BaseEvent fields plus the saved Timing. The Timing is stored as
 * passed and returned by reference.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;

/**
 * Result of adding a timer, with the timing the server saved.
 */
public class AddTimerEvent extends BaseEvent {
    private Timing timing;

    /**
     * Nothing here checks timing for null.
     */
    public AddTimerEvent(int cmd, long serial, int result, Timing timing) {
        super(cmd, serial, result);
        this.timing = timing;
    }

    public Timing getTiming() {
        return timing;
    }

    @Override
    public String toString() {
        return "AddTimerEvent{" +
                "timing=" + timing +
                "} " + super.toString();
    }
}
