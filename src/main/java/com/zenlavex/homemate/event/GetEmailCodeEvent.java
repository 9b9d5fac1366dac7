/*
 * Adds nothing to BaseEvent, so its class alone marks the reply to an email code request.
 */
package com.zenlavex.homemate.event;

/**
 * Result of asking for an email verification code.
 */
public class GetEmailCodeEvent extends BaseEvent {
    public GetEmailCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "GetEmailCodeEvent{" +
                "} " + super.toString();
    }
}
