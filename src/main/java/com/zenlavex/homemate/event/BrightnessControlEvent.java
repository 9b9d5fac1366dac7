/*
 * Uses the BaseEvent constructor that also takes a uid. The reply therefore records which device
 * the brightness command concerned.
 */
package com.zenlavex.homemate.event;

/**
 * Result of a brightness control command.
 */
public class BrightnessControlEvent extends BaseEvent {
    public BrightnessControlEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "BrightnessControlEvent{" +
                "} " + super.toString();
    }
}
