/*
 * Carries only the command, serial and result of an SMS code request to BaseEvent, adding no
 * fields of its own.
 */
package com.zenlavex.homemate.event;

/**
 * Result of asking for an SMS verification code.
 */
public class GetSmsCodeEvent extends BaseEvent {
    public GetSmsCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "GetSmsCodeEvent{" +
                "} " + super.toString();
    }
}
