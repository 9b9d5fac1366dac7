/*
 * Holds one floor, whether its list entry is expanded, and its rooms, for display.
 */
package com.zenlavex.homemate.base;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.ArrayList;
import java.util.List;

public class FloorItemModel {
    public Floor floor;
    public boolean unfold;
    /**
     * Starts as an empty list, but setRooms stores the given list reference as is, including null.
     */
    private List<Room> rooms = new ArrayList<>();

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    @Override
    public String toString() {
        return "FloorItemModel{" +
                "floor=" + floor +
                ", unfold=" + unfold +
                ", rooms=" + rooms +
                '}';
    }
}
