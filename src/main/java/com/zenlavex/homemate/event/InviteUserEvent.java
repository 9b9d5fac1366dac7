/*
 * Holds just the command, serial and result of an invite-user reply, passed straight to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of inviting a user.
 */
public class InviteUserEvent extends BaseEvent {
    public InviteUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "InviteUserEvent{" +
                "} " + super.toString();
    }
}
