/*
 * Describes a room by id, name, floor, type, sort sequence, default flag and image URL on top of
 * BaseBo. equals matches rooms by room id alone, while isEquals also needs the floor id to match.
 * A room with the same id on another floor is therefore equal but not isEquals.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

public class Room extends BaseBo {

    private static final long serialVersionUID = -7995813814711984798L;

    private String roomId;//房间ID
    private String roomName;//房间名称
    private String floorId;
    private int roomType;
    /**
     * Starts at Integer.MAX_VALUE until setSequence gives it a place, so an unset sequence
     * compares above every other int.
     */
    private int sequence = Integer.MAX_VALUE;// 房间排序

    /**
     * 是否是默认房间
     */
    private boolean isDefaultRoom;


    private String imgUrl;

    public Room() {
    }

    /**
     * Sets uid, delete flag and update time on BaseBo; sequence, the default flag and the image
     * URL keep their defaults.
     */
    public Room(String uid, String userName, String roomId, String roomName, String floorId,
                int roomType, int delFlag, Long updateTime) {
        setUid(uid);
        setDelFlag(delFlag);
        setUpdateTime(updateTime);
        this.roomId = roomId;
        this.roomName = roomName;
        this.floorId = floorId;
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isDefaultRoom() {
        return isDefaultRoom;
    }

    public void setDefaultRoom(boolean isDefaultRoom) {
        this.isDefaultRoom = isDefaultRoom;
    }

    @Override
    public String toString() {
        return "Room{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", floorId='" + floorId + '\'' +
                ", roomType=" + roomType +
                ", sequence=" + sequence +
                ", isDefaultRoom=" + isDefaultRoom +
                ", imgUrl='" + imgUrl + '\'' +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only roomId; an argument that is not a Room, including null, gives false.
        return o instanceof Room && (Room) o != null && roomId.equals(((Room) o).getRoomId());
    }

    public boolean isEquals(Room r2) {
        // A null r2 gives false; otherwise both roomId and floorId must match through
        // StringUtil2.isEqual.
        return r2 != null && StringUtil2.isEqual(r2.getRoomId(), getRoomId())
                && StringUtil2.isEqual(r2.getFloorId(), getFloorId());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
