/*
 * Scene change reply with no fields of its own; uid leads the constructor but follows serial in
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of modifying a scene.
 */
public class ModifySceneEvent extends BaseEvent {
    public ModifySceneEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ModifySceneEvent{" +
                "} " + super.toString();
    }
}
