/*
 * Holds no data beyond what BaseEvent keeps from the cmd, serial, uid and result arguments;
 * toString only adds the class name and braces.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of naming a temporary unlock authorization.
 */
public class AuthSetNameEvent extends BaseEvent {
    public AuthSetNameEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "AuthSetNameEvent{" +
                "} " + super.toString();
    }
}
