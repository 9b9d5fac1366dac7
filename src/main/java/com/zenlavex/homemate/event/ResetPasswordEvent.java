/*
 * Password reset reply holding only the command, serial and result handed to the three-argument
 * BaseEvent constructor.
 */
package com.zenlavex.homemate.event;

/**
 * Result of resetting the password.
 */
public class ResetPasswordEvent extends BaseEvent {
    public ResetPasswordEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ResetPasswordEvent{" +
                "} " + super.toString();
    }
}
