/*
 * A standalone event with no BaseEvent parent, so it has no cmd, serial or result.
 */
package com.zenlavex.homemate.event;

/**
 * Feedback replies changed; carries the number of unread replies.
 */
public class FeedBackEvent {
    private int unreadCount;

    public FeedBackEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        // There is no parent text to append, so the string holds only the unread count.
        return "FeedBackEvent{" +
                "unreadCount=" + unreadCount +
                '}';
    }
}
