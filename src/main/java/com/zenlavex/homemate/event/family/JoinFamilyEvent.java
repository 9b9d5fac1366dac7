/*
 * Reply to a request to join a family; all its data comes from the BaseEvent passed in.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of asking to join a family.
 */
public class JoinFamilyEvent extends BaseEvent {
    public JoinFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    @Override
    public String toString() {
        return "JoinFamilyEvent{" +
                "} " + super.toString();
    }
}
