/*
 * Same shape as the device-rights event: only cmd, serial and result, passed to BaseEvent, with
 * toString printing empty braces ahead of the base text.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of changing the rights of a member.
 */
public class ModifyAuthroityUserEvent extends BaseEvent {
    public ModifyAuthroityUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ModifyAuthroityUserEvent{" +
                "} " + super.toString();
    }
}
