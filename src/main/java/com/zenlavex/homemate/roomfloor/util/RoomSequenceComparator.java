/*
 * Orders Room objects by ascending sequence and, when sequences are equal, by ascending creation
 * time. compare casts both arguments to Room, so this raw Comparator must only be given lists of
 * Room.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.bo.Room;

import java.util.Comparator;

public class RoomSequenceComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        return compareRooms((Room) o1, (Room) o2);
    }

    public int compareRooms(Room o1, Room o2) {
        int i;
        if (o1.getSequence() == o2.getSequence()) {
            long diff = o1.getCreateTime() - o2.getCreateTime();
            i = diff > 0L ? 1 : diff == 0L ? 0 : -1;
        } else {
            i = o1.getSequence() - o2.getSequence();
        }
        return i;
    }
}
