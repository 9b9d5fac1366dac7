/*
 * Ties a device to a family and a user, and holds the device type as a String rather than as the
 * int that Message uses. deviceType has a getter but no setter, so code here can only read it.
 * toString prints all four fields and then BaseBo's string.
 */
package com.zenlavex.homemate.bo;

public class LocalSecuritySort extends BaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * deviceId, familyId and userId each have a setter that accepts any value, null included.
     */
    private String deviceId;
    private String deviceType;
    private String familyId;
    private String userId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LocalSecuritySort{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", familyId=" + familyId +
                ", userId=" + userId +
                "} " + super.toString();
    }
}
