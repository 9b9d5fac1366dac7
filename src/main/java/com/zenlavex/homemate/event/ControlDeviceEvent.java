/*
 * Returns the result of a device control request to the caller: the BaseEvent header, the uid and,
 * optionally, the Action.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;

/**
 * 控制结果，返回给调用者的对象。
 */
public class ControlDeviceEvent extends BaseEvent {

    /**
     * Shadows BaseEvent's uid; getUid and setUid are overridden to use this field, so the
     * inherited field stays null.
     */
    private String uid;
    private Action action;

    public ControlDeviceEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    public ControlDeviceEvent(String uid, int cmd, long serial, int result, Action action) {
        // Delegates to the four-argument constructor, then adds the action; with that other
        // constructor, action stays null.
        this(uid, cmd, serial, result);
        this.action = action;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ControlDeviceEvent{" +
                "uid='" + uid + '\'' +
                ", action=" + action +
                "} " + super.toString();
    }
}
