/*
 * Holds a hub uid, an event type and an update status, all set only in the constructor. Type and
 * status have getters, and toString prints all three for logging.
 */
package com.zenlavex.homemate.device.hub;

public class HubEvent {
    private String uid;
    private int type;
    private int updateStatus;

    public HubEvent(String uid, int type, int updateStatus) {
        this.uid = uid;
        this.type = type;
        this.updateStatus = updateStatus;
    }

    public int getType() {
        return type;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    @Override
    public String toString() {
        return "HubEvent{" +
                "uid=" + uid +
                "type=" + type +
                ", updateStatus=" + updateStatus +
                '}';
    }
}
