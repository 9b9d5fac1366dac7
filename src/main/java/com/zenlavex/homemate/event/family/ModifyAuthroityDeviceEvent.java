/*
 * Adds no fields of its own: the command, serial and result go to BaseEvent, and toString puts the
 * class name and empty braces before the base text.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of changing the device rights of a member.
 */
public class ModifyAuthroityDeviceEvent extends BaseEvent {
    public ModifyAuthroityDeviceEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ModifyAuthroityDeviceEvent{" +
                "} " + super.toString();
    }
}
