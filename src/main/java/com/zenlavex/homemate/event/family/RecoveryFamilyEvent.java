/*
 * Holds only the base data of an existing BaseEvent, with no fields added; toString marks the type
 * with empty braces.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of recovering a family.
 */
public class RecoveryFamilyEvent extends BaseEvent {
    public RecoveryFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    @Override
    public String toString() {
        return "RecoveryFamilyEvent{" +
                "} " + super.toString();
    }
}
