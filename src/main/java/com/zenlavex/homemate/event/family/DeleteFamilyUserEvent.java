/*
 * Reply to removing a family member, built from an existing BaseEvent and naming the removed
 * member by familyUserId.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of removing a member from a family.
 */
public class DeleteFamilyUserEvent extends BaseEvent {
    /**
     * Kept as passed, without a null check.
     */
    private String familyUserId;

    public DeleteFamilyUserEvent(BaseEvent baseEvent, String familyUserId) {
        super(baseEvent);
        this.familyUserId = familyUserId;
    }

    public String getFamilyUserId() {
        return familyUserId;
    }

    @Override
    public String toString() {
        return "DeleteFamilyUserEvent{" +
                "familyUserId=" + familyUserId +
                "} " + super.toString();
    }
}
