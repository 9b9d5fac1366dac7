/*
 * Uses the four-argument BaseEvent constructor, so the uid travels with cmd, serial and result; no
 * fields are added and toString shows empty braces.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of cancelling a temporary unlock authorization.
 */
public class AuthCancelUnlockEvent extends BaseEvent {
    public AuthCancelUnlockEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "AuthCancelUnlockEvent{" +
                "} " + super.toString();
    }
}
