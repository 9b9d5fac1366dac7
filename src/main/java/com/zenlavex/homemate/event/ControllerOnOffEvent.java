/*
 * Uses the uid-taking BaseEvent constructor, so the on/off reply records which controller's device
 * it concerns.
 */
package com.zenlavex.homemate.event;

/**
 * Result of switching a distribution box controller on or off.
 */
public class ControllerOnOffEvent extends BaseEvent {
    public ControllerOnOffEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ControllerOnOffEvent{" +
                "} " + super.toString();
    }
}
