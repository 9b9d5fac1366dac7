/*
 * Links one user to one family, with the user's email, phone, a nickname used in that family and
 * an int user type. familyUserId is this record's own id, while userId and familyId point at the
 * user and at the family. Nothing here prevents the same userId from appearing in several records.
 * toString prints every field and then BaseBo's string.
 */
package com.zenlavex.homemate.bo;

public class FamilyUsers extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String email;
    private String familyId;
    private String familyUserId;
    private String nicknameInFamily;
    private String phone;
    private String userId;
    /**
     * userType is a raw int code with no constants defined here; an unset value reads 0.
     */
    private int userType;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyUserId() {
        return familyUserId;
    }

    public void setFamilyUserId(String familyUserId) {
        this.familyUserId = familyUserId;
    }

    public String getNicknameInFamily() {
        return nicknameInFamily;
    }

    public void setNicknameInFamily(String nicknameInFamily) {
        this.nicknameInFamily = nicknameInFamily;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Strings are printed unquoted, so a null email or phone looks the same as the literal text
     * null.
     */
    @Override
    public String toString() {
        return "FamilyUsers{" +
                "email=" + email +
                ", familyId=" + familyId +
                ", familyUserId=" + familyUserId +
                ", nicknameInFamily=" + nicknameInFamily +
                ", phone=" + phone +
                ", userId=" + userId +
                ", userType=" + userType +
                "} " + super.toString();
    }
}
