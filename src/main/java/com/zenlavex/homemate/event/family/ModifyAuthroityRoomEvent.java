/*
 * Reports a change to room authority: it holds an authorization flag and a room id next to the
 * error code, time and command kept by BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyAuthroityRoomEvent extends BaseEvent {
    /**
     * Kept protected, so subclasses can read both fields directly.
     */
    protected int isAuthorized;
    protected String roomId;

    public ModifyAuthroityRoomEvent(int errorCode, long time, int cmd, int isAuthorized, String roomId) {
        super(errorCode, time, cmd);
        this.isAuthorized = isAuthorized;
        this.roomId = roomId;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
