/*
 * Nickname change reply with no fields of its own; command, serial and result pass unchanged to
 * the three-argument BaseEvent constructor.
 */
package com.zenlavex.homemate.event;

/**
 * Result of changing the nickname.
 */
public class ModifyNicknameEvent extends BaseEvent {
    public ModifyNicknameEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ModifyNicknameEvent{" +
                "} " + super.toString();
    }
}
