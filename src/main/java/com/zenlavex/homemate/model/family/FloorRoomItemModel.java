/*
 * Mutable row holder; nothing here ties room to floor, so callers set both, and isAuthority is
 * false until set.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

/**
 * 房间授权列表的一行：楼层标题（room为空）或楼层中的一个房间及是否已授权
 */
public class FloorRoomItemModel {
    private Floor floor;
    private Room room;
    private boolean isAuthority;

    public Floor getFloor() {
        return floor;
    }

    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /**
     * Returns the stored flag, which is false for a new row and for header rows unless a caller
     * sets it.
     */
    public boolean getIsAuthority() {
        return isAuthority;
    }

    public void setIsAuthority(boolean isAuthority) {
        this.isAuthority = isAuthority;
    }
}
