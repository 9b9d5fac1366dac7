/*
 * Extends BaseItem with the room itself, its floor name and a multi-floor flag. The flag starts
 * false, so an entry built without calling setMultiFloors treats the home as having a single
 * floor.
 */
package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Room;

/**
 * List entry for one room, carrying the name of its floor for display.
 */
public class RoomItem extends BaseItem {

    private Room room;

    /* 所属楼层名称 **/
    private String floorName;

    /* 是否为多楼层（家里几个楼层） **/
    private boolean isMultiFloors = false;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public boolean isMultiFloors() {
        return isMultiFloors;
    }

    public void setMultiFloors(boolean isMultiFloors) {
        this.isMultiFloors = isMultiFloors;
    }

    @Override
    public String toString() {
        // super.toString() is appended after the closing brace, so the BaseItem name and type
        // follow the room fields in the output.
        return "RoomItem{" +
                "room=" + room +
                ", floorName='" + floorName + '\'' +
                ", isMultiFloors=" + isMultiFloors +
                "} " + super.toString();
    }
}
