/*
 * Plain event, not a BaseEvent: it carries a single change-type code and nothing that ties it to a
 * request serial.
 */
package com.zenlavex.homemate.event;

/**
 * The home view must refresh. changeType: 1 rooms changed, 2 family changed, 3 messages changed,
 * 4 rooms reloaded keeping the current room.
 */
public class HomeViewRefreshEvent {
    /**
     * Any int is accepted; the constructor does not check it against the four codes listed above.
     */
    private int changeType;

    public HomeViewRefreshEvent(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    @Override
    public String toString() {
        return "HomeViewRefreshEvent{" +
                "changeType=" + changeType +
                '}';
    }
}
