/*
 * Reply to unbinding a third party account; it adds nothing to the command, serial and result in
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of unbinding a third party account.
 */
public class ThirdUnbindEvent extends BaseEvent {
    public ThirdUnbindEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "ThirdUnbindEvent{" +
                "} " + super.toString();
    }
}
