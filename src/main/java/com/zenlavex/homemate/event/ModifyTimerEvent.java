/*
 * Timer change reply that adds nothing beyond the command, serial and result passed to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of modifying a timer.
 */
public class ModifyTimerEvent extends BaseEvent {
    public ModifyTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ModifyTimerEvent{" +
                "} " + super.toString();
    }
}
