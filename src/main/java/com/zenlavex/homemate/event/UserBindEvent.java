/*
 * Reply to binding a user that holds only command, serial and result, passed to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of binding a user.
 */
public class UserBindEvent extends BaseEvent {
    public UserBindEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "UserBindEvent{" +
                "} " + super.toString();
    }
}
