/*
 * Carries a delete-user reply along with the id of the user removed.
 */
package com.zenlavex.homemate.event;

/**
 * Result of deleting a user.
 */
public class DeleteUserEvent extends BaseEvent {
    /**
     * The id of the deleted user. It is stored as given, with no null check.
     */
    private String deleteUserId;

    public DeleteUserEvent(int cmd, long serial, int result, String deleteUserId) {
        super(cmd, serial, result);
        this.deleteUserId = deleteUserId;
    }

    public String getDeleteUserId() {
        return deleteUserId;
    }

    @Override
    public String toString() {
        return "DeleteUserEvent{" +
                "deleteUserId=" + deleteUserId +
                "} " + super.toString();
    }
}
