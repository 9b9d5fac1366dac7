/*
 * Reply to stopping infrared learning; uid leads the constructor arguments and goes to BaseEvent
 * after cmd and serial.
 */
package com.zenlavex.homemate.event;

/**
 * Result of stopping to learn an infrared code.
 */
public class StopLearningEvent extends BaseEvent {
    public StopLearningEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "StopLearningEvent{" +
                "} " + super.toString();
    }
}
