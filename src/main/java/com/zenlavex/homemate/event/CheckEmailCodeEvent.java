/*
 * Adds nothing to BaseEvent, so subscribers tell the email code check apart only by its class.
 */
package com.zenlavex.homemate.event;

/**
 * Result of checking an email verification code.
 */
public class CheckEmailCodeEvent extends BaseEvent {
    public CheckEmailCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "CheckEmailCodeEvent{" +
                "} " + super.toString();
    }
}
