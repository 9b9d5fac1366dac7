/*
 * Reply to leaving a family; it holds nothing beyond the BaseEvent passed to its constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of leaving a family.
 */
public class LeaveFamilyEvent extends BaseEvent {
    public LeaveFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    @Override
    public String toString() {
        return "LeaveFamilyEvent{" +
                "} " + super.toString();
    }
}
