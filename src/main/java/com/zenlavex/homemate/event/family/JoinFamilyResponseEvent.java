/*
 * Reply to answering a join request, adding no fields of its own to the BaseEvent it is
 * constructed from.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of answering a request to join a family.
 */
public class JoinFamilyResponseEvent extends BaseEvent {
    public JoinFamilyResponseEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    @Override
    public String toString() {
        return "JoinFamilyResponseEvent{" +
                "} " + super.toString();
    }
}
