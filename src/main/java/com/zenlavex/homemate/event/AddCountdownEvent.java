/*
 * Carries an add-countdown reply: the BaseEvent fields plus the saved Countdown. The Countdown is
 * stored as given and returned by reference.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

/**
 * Result of adding a countdown, with the countdown the server saved.
 */
public class AddCountdownEvent extends BaseEvent {
    private Countdown countdown;

    /**
     * Nothing here checks countdown for null.
     */
    public AddCountdownEvent(int cmd, long serial, int result, Countdown countdown) {
        super(cmd, serial, result);
        this.countdown = countdown;
    }

    public Countdown getCountdown() {
        return countdown;
    }

    @Override
    public String toString() {
        return "AddCountdownEvent{" +
                "countdown=" + countdown +
                "} " + super.toString();
    }
}
