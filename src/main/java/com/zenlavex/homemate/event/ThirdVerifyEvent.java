/*
 * Reply to verifying a third party account, returning a user id and password alongside the
 * command, serial and result in BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of verifying a third party account.
 */
public class ThirdVerifyEvent extends BaseEvent {
    private String userId;
    private String password;

    /**
     * Both strings are stored as given and only read back afterwards; nothing checks them for
     * null.
     */
    public ThirdVerifyEvent(int cmd, long serial, int result, String userId, String password) {
        super(cmd, serial, result);
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "ThirdVerifyEvent{" +
                "userId=" + userId +
                ", password=" + password +
                "} " + super.toString();
    }
}
