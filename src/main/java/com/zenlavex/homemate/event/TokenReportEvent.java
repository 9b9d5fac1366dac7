/*
 * Reply to reporting the push token, carrying only the command, serial and result handed to
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of reporting the push token.
 */
public class TokenReportEvent extends BaseEvent {
    public TokenReportEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "TokenReportEvent{" +
                "} " + super.toString();
    }
}
