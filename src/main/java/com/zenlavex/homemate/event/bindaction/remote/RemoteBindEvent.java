/*
 * Pairs a remote bind action with a uid and the error code, time and command passed to BaseEvent.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

public class RemoteBindEvent extends BaseEvent {
    /**
     * The only field with a setter, so a handler can change the action after the event is built.
     */
    private RemoteBindEventAction action;
    private String uid;

    public RemoteBindEvent(RemoteBindEventAction action, String uid, int errorCode, long time, int cmd) {
        super(errorCode, time, cmd);
        this.action = action;
        this.uid = uid;
    }

    /**
     * Returns this class's own uid, because the base constructor gets none.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public RemoteBindEventAction getAction() {
        return action;
    }

    public void setAction(RemoteBindEventAction action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "RemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "action='" + action + '\'' +
                "} " + super.toString();
    }
}
