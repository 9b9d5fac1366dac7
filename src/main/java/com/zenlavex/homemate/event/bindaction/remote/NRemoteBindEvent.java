/*
 * Copies the result fields of an existing BaseEvent and adds remote bind data. Each constructor
 * fills only its own subset of the three fields and leaves the rest null, so readers must check
 * which getter applies.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * @ClassName: com.zenlavex.homemate.event.bindaction.remote
 * @Description: 双向遥控绑定事件
 */

public class NRemoteBindEvent extends BaseEvent {
    private RemoteBind remoteBind;
    private String deleteRemoteBindId;
    private String remoteBindId;

    /**
     * Sets only remoteBind; both id fields stay null.
     */
    public NRemoteBindEvent(BaseEvent event, RemoteBind remoteBind) {
        super(event);
        this.remoteBind = remoteBind;
    }

    /**
     * Sets remoteBind and stores bindId as the id of the bind to delete.
     */
    public NRemoteBindEvent(BaseEvent baseEvent, RemoteBind remoteBind, String bindId) {
        super(baseEvent);
        this.remoteBind = remoteBind;
        this.deleteRemoteBindId = bindId;
    }

    /**
     * Stores bindId as remoteBindId; remoteBind stays null.
     */
    public NRemoteBindEvent(BaseEvent baseEvent, String bindId) {
        super(baseEvent);
        this.remoteBindId = bindId;
    }

    /**
     * Returns the uid inherited from the copied base event.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public RemoteBind getRemoteBind() {
        return remoteBind;
    }

    public String getDeleteRemoteBindId() {
        return deleteRemoteBindId;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }

    @Override
    public String toString() {
        return "NRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
