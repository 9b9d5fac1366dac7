/*
 * Carries one door user record: its own id, the owning deviceId, an authorized id, a single type,
 * a display name and a list of types. The class only stores and returns values. setTypes keeps the
 * caller's list reference, so later changes to that list show through getTypes.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

public class DoorUserData extends BaseBo implements Serializable {

    private static final long serialVersionUID = -5314757899795243554L;
    private String doorUserId;
    private String deviceId;
    private int authorizedId;
    private int type;
    private String name;
    /**
     * Held alongside the single int type; the two are stored independently, and nothing here keeps
     * them consistent.
     */
    private List<Integer> types;

    public String getDoorUserId() {
        return doorUserId;
    }

    public void setDoorUserId(String doorUserId) {
        this.doorUserId = doorUserId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        // Appends BaseBo's own toString after the closing brace, so inherited state appears on the
        // same log line.
        return "DoorUserData{" +
                "doorUserId='" + doorUserId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", authorizedId=" + authorizedId +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", types=" + types +
                "} " + super.toString();
    }
}
