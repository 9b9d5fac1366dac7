/*
 * Describes one floor of a family's home: its id, its name, the owning family and user, a default
 * flag and a sequence number. isDefaultFloor is an int rather than a boolean, and sequence is a
 * plain int. Neither value is checked, so callers decide the order of floors and which floor is
 * the default.
 */
package com.zenlavex.homemate.bo;

public class Floor extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private String floorId;
    private String floorName;
    /**
     * Held as an int; nothing here ensures that only one floor of a family is marked as the
     * default.
     */
    private int isDefaultFloor;
    /**
     * sequence is stored exactly as given; sorting by it, and any gaps or duplicates between
     * floors, are left to callers.
     */
    private int sequence;
    private String userId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getIsDefaultFloor() {
        return isDefaultFloor;
    }

    public void setIsDefaultFloor(int isDefaultFloor) {
        this.isDefaultFloor = isDefaultFloor;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Floor{" +
                "familyId=" + familyId +
                ", floorId=" + floorId +
                ", floorName=" + floorName +
                ", isDefaultFloor=" + isDefaultFloor +
                ", sequence=" + sequence +
                ", userId=" + userId +
                "} " + super.toString();
    }
}
