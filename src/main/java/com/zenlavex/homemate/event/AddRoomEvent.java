/*
 * Carries an add-room reply: the BaseEvent fields plus the saved Room. The Room is stored as
 * passed and returned by reference.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

/**
 * Result of adding a room, with the room the server saved.
 */
public class AddRoomEvent extends BaseEvent {
    private Room room;

    /**
     * Nothing here checks room for null.
     */
    public AddRoomEvent(int cmd, long serial, int result, Room room) {
        super(cmd, serial, result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public String toString() {
        return "AddRoomEvent{" +
                "room=" + room +
                "} " + super.toString();
    }
}
