/*
 * Logout reply; the constructor takes uid first but passes it to BaseEvent after cmd and serial.
 */
package com.zenlavex.homemate.event;

/**
 * Result of logging out.
 */
public class LogoutEvent extends BaseEvent {
    public LogoutEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "LogoutEvent{" +
                "} " + super.toString();
    }
}
