/*
 * Reply to starting infrared learning; uid comes first here and is passed to BaseEvent after cmd
 * and serial.
 */
package com.zenlavex.homemate.event;

/**
 * Result of starting to learn an infrared code.
 */
public class StartLearningEvent extends BaseEvent {
    public StartLearningEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "StartLearningEvent{" +
                "} " + super.toString();
    }
}
