/*
 * Adds nothing to BaseEvent, so its class alone marks the SMS code check reply.
 */
package com.zenlavex.homemate.event;

/**
 * Result of checking an SMS verification code.
 */
public class CheckSmsCodeEvent extends BaseEvent {
    public CheckSmsCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "CheckSmsCodeEvent{" +
                "} " + super.toString();
    }
}
