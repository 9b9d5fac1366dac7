/*
 * Uses the uid-taking BaseEvent constructor, so the protection-setting reply records which device
 * it concerns.
 */
package com.zenlavex.homemate.event;

/**
 * Result of setting the protection of a distribution box controller.
 */
public class ControllerProtectEvent extends BaseEvent {
    public ControllerProtectEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ControllerProtectEvent{" +
                "} " + super.toString();
    }
}
