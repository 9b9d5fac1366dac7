/*
 * Wraps one queried Family on top of data from an existing BaseEvent. Unlike the modify events,
 * the family is not a constructor argument, so it stays null until setFamily is called.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of querying one family.
 */
public class QueryFamilyInfoEvent extends BaseEvent {
    private Family family;

    public QueryFamilyInfoEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    @Override
    public String toString() {
        return "QueryFamilyInfoEvent{" +
                "family=" + family +
                "} " + super.toString();
    }
}
