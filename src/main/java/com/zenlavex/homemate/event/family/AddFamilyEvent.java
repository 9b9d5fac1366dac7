/*
 * Reply to adding a family, built from an existing BaseEvent and carrying the Family from the
 * reply.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of adding a family.
 */
public class AddFamilyEvent extends BaseEvent {
    /**
     * Stored as passed; getFamily returns that same object.
     */
    private Family family;

    public AddFamilyEvent(BaseEvent baseEvent, Family family) {
        super(baseEvent);
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public String toString() {
        return "AddFamilyEvent{" +
                "family=" + family +
                "} " + super.toString();
    }
}
