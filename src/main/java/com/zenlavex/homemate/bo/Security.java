/*
 * Describes one security setting of a family: its ids, a name, an arm state, two type codes, an
 * occurred flag and a device id, on top of BaseBo. equals compares all of these by value, so two
 * copies built from different sources can be matched.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

public class Security extends BaseBo {
    /**
     * The member fields
     */
    private static final long serialVersionUID = -4360396041103975552L;
    private String familyId;
    private String securityId;
    private String name;
    private int isArm;
    private int type;
    private int secType;
    private int isOccurred;// 是否触发
    private String deviceId;

    public int getIsOccurred() {
        return isOccurred;
    }

    public void setIsOccurred(int isOccurred) {
        this.isOccurred = isOccurred;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    /**
     * The getter and setter are named securityName but read and write the field name, which is
     * what equals and toString use.
     */
    public String getSecurityName() {
        return name;
    }

    public void setSecurityName(String secName) {
        this.name = secName;
    }

    public int getIsArm() {
        return isArm;
    }

    public void setIsArm(int isArm) {
        this.isArm = isArm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument returns false before any class check or field access.
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // Null ids and name on this object are replaced with empty strings here, and that change
        // stays on the object after the call; the other side is read through its getters as it is.
        Security sec = (Security) obj;
        if (familyId == null) {
            familyId = "";
        }
        if (securityId == null) {
            securityId = "";
        }
        if (deviceId == null) {
            deviceId = "";
        }
        if (name == null) {
            name = "";
        }
        // The ids, name and the four int flags are compared. deviceId is normalised above and is
        // part of this comparison.
        if (!StringUtil2.isEqual(familyId, sec.getFamilyId())
                || !StringUtil2.isEqual(securityId, sec.getSecurityId())
                || !StringUtil2.isEqual(deviceId, sec.getDeviceId())
                || !StringUtil2.isEqual(name, sec.getSecurityName())
                || isArm != sec.getIsArm() || type != sec.getType()
                || secType != sec.getSecType() || isOccurred != sec.getIsOccurred()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "SecurityRequest{" +
                "securityId='" + securityId + '\'' +
                ", securityName='" + name + '\'' +
                ",familyId=" + familyId +
                ", isArm=" + isArm + "," +
                "isOccurred=" + isOccurred +
                ", type=" + type +
                ", secType=" + secType +
                '}';
    }
}
