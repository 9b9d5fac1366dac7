/*
 * Carries cmd, serial, uid and result straight into BaseEvent and adds nothing; its toString
 * prints empty braces followed by the base text.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of clearing the temporary unlock records.
 */
public class AuthClearRecordEvent extends BaseEvent {
    public AuthClearRecordEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "AuthClearRecordEvent{" +
                "} " + super.toString();
    }
}
