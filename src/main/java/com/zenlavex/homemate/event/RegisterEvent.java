/*
 * Registration reply that keeps the new user id beside the command, serial and result held by
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of registering, with the new user id.
 */
public class RegisterEvent extends BaseEvent {
    private String userId;

    /**
     * userId is stored as given, with no check for null or empty.
     */
    public RegisterEvent(int cmd, long serial, int result, String userId) {
        super(cmd, serial, result);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "RegisterEvent{" +
                "userId=" + userId +
                "} " + super.toString();
    }
}
