/*
 * Reply to joining a family as administrator, adding no fields to the BaseEvent it is built from.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of joining a family as administrator.
 */
public class JoinFamilyAsAdminEvent extends BaseEvent {
    public JoinFamilyAsAdminEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    @Override
    public String toString() {
        return "JoinFamilyAsAdminEvent{" +
                "} " + super.toString();
    }
}
