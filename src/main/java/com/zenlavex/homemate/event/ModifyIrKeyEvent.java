/*
 * Reply to an infrared key change that adds nothing to the command, serial and result kept by
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of modifying an infrared key.
 */
public class ModifyIrKeyEvent extends BaseEvent {
    public ModifyIrKeyEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ModifyIrKeyEvent{" +
                "} " + super.toString();
    }
}
