/*
 * Password change reply; uid is the last constructor argument but is moved before result when
 * passed to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of changing the password.
 */
public class ModifyPasswordEvent extends BaseEvent {
    public ModifyPasswordEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ModifyPasswordEvent{" +
                "} " + super.toString();
    }
}
