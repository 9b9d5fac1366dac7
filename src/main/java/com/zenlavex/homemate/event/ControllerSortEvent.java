/*
 * Uses the uid-taking BaseEvent constructor, so the sort reply records which device it concerns.
 */
package com.zenlavex.homemate.event;

/**
 * Result of sorting distribution box controllers.
 */
public class ControllerSortEvent extends BaseEvent {
    public ControllerSortEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ControllerSortEvent{" +
                "} " + super.toString();
    }
}
