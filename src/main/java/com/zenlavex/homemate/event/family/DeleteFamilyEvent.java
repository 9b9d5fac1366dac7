/*
 * Reply to deleting a family, built entirely from another BaseEvent passed to the superclass
 * constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of deleting a family.
 */
public class DeleteFamilyEvent extends BaseEvent {
    public DeleteFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    @Override
    public String toString() {
        return "DeleteFamilyEvent{" +
                "} " + super.toString();
    }
}
