/*
 * One class answers both deleting and activating a timing group. Nothing here records which
 * operation it was, so subscribers must look at cmd.
 */
package com.zenlavex.homemate.event;

/**
 * Result of deleting or activating a timing group.
 */
public class DeleteActivateTimingGroupEvent extends BaseEvent {
    /**
     * Names the timing group affected. It is stored as given, with no null check.
     */
    private String timingGroupId;

    public DeleteActivateTimingGroupEvent(int cmd, long serial, int result, String timingGroupId) {
        super(cmd, serial, result);
        this.timingGroupId = timingGroupId;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    @Override
    public String toString() {
        return "DeleteActivateTimingGroupEvent{" +
                "timingGroupId=" + timingGroupId +
                "} " + super.toString();
    }
}
