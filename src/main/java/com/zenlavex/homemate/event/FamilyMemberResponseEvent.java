/*
 * Adds nothing to BaseEvent, so subscribers tell the family member response apart only by its
 * class.
 */
package com.zenlavex.homemate.event;

/**
 * Result of answering a family member request.
 */
public class FamilyMemberResponseEvent extends BaseEvent {
    public FamilyMemberResponseEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    @Override
    public String toString() {
        return "FamilyMemberResponseEvent{" +
                "} " + super.toString();
    }
}
