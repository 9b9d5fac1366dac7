/*
 * Reply to setting clothes horse countdowns, holding only BaseEvent data; uid comes first here and
 * goes third to BaseEvent.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of setting the countdowns of a clothes horse.
 */
public class ClotheshorseTimeSetEvent extends BaseEvent {
    public ClotheshorseTimeSetEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "ClotheshorseTimeSetEvent{" +
                "} " + super.toString();
    }
}
