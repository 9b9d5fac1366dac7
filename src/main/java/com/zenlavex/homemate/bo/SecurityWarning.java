/*
 * Links a warning record to a security setting, a family and a user, with a warningType code, on
 * top of the BaseBo fields; only getters, setters and toString are present.
 */
package com.zenlavex.homemate.bo;

public class SecurityWarning extends BaseBo {
    /**
     * The member fields
     */
    private static final long serialVersionUID = 2039029807686030385L;

    private String secWarningId;
    private String securityId;
    private String familyId;
    private String userId;
    private int warningType;


    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    /**
     * Prints only the warning id, security id and type; familyId and userId are left out.
     */
    @Override
    public String toString() {
        return "SecurityWarning{" +
                "secWarningId='" + secWarningId + '\'' +
                ", securityId='" + securityId + '\'' +
                ", warningType=" + warningType +
                '}';
    }
}
