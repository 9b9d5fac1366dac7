/*
 * Reply to changing a member's administrator rights; unlike its family siblings it takes command,
 * serial and result instead of a BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of changing the administrator rights of a member.
 */
public class ModifyAdminAuthroityEvent extends BaseEvent {
    public ModifyAdminAuthroityEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ModifyAdminAuthroityEvent{" +
                "} " + super.toString();
    }
}
