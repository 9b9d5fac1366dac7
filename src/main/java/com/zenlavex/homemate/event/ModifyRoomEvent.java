/*
 * Carries the Room from a modify-room reply beside the command, serial and result that BaseEvent
 * holds.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

/**
 * Result of modifying a room.
 */
public class ModifyRoomEvent extends BaseEvent {
    /**
     * Kept as the same reference passed in; no null check is made.
     */
    private Room room;

    public ModifyRoomEvent(int cmd, long serial, int result, Room room) {
        super(cmd, serial, result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public String toString() {
        return "ModifyRoomEvent{" +
                "room=" + room +
                "} " + super.toString();
    }
}
