/*
 * Rename-home reply holding only BaseEvent data; uid comes first in the constructor and third in
 * the BaseEvent call.
 */
package com.zenlavex.homemate.event;

/**
 * Result of renaming the home.
 */
public class ModifyHomeNameEvent extends BaseEvent {
    public ModifyHomeNameEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ModifyHomeNameEvent{" +
                "} " + super.toString();
    }
}
