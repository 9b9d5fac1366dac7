/*
 * Holds a payload with a type, an authorized id, a time, a door lock record id, a device id and a
 * name on top of BaseBo. A door user and a timestamp sit beside them in memory but are kept out of
 * serialization.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class PayloadData extends BaseBo implements Serializable {

    private static final long serialVersionUID = 2664497987475704801L;

    protected int type;
    /** 授权ID */
    protected int authorizedId;
    protected int time;
    /** 门锁记录ID */
    protected String doorLockRecordId;
    /** 设备ID */
    protected String deviceId;
    /**
     * Transient, like timestamp below: Java serialization skips both, so a deserialized copy has
     * them null until they are set again.
     */
    private transient DoorUserData doorUser;
    private transient String timestamp; //时间戳

    private String name;


    public String getDoorLockRecordId() {
        return doorLockRecordId;
    }

    public void setDoorLockRecordId(String doorLockRecordId) {
        this.doorLockRecordId = doorLockRecordId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public DoorUserData getDoorUser() {
        return doorUser;
    }

    public void setDoorUser(DoorUserData doorUser) {
        this.doorUser = doorUser;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints only the name, record id and device id before BaseBo's own text; type,
        // authorizedId, time, doorUser and timestamp are left out.
        return "PayloadData{" +
                "name=" + name +
                ", doorLockRecordId=" + doorLockRecordId +
                ", deviceId=" + deviceId +
                "} " + super.toString();
    }
}
