/*
 * Holds a link between a user and an account elsewhere: a file, a register type, three String ids,
 * a user name, a token and a user type. Getters return and setters overwrite each field with no
 * checks. toString lists all eight fields, token included, and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class ThirdAccount extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String file;
    /**
     * registerType and userType are ints that read as 0 until set; no range is enforced here.
     */
    private int registerType;
    /**
     * thirdAccountId, thirdId and userId are separate fields; setting one never changes another.
     */
    private String thirdAccountId;
    private String thirdId;
    private String thirdUserName;
    /**
     * Stored and returned as given, with no copying or masking.
     */
    private String token;
    private String userId;
    private int userType;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public void setThirdAccountId(String thirdAccountId) {
        this.thirdAccountId = thirdAccountId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    @Override
    public String toString() {
        return "ThirdAccount{" +
                "file=" + file +
                ", registerType=" + registerType +
                ", thirdAccountId=" + thirdAccountId +
                ", thirdId=" + thirdId +
                ", thirdUserName=" + thirdUserName +
                ", token=" + token +
                ", userId=" + userId +
                ", userType=" + userType +
                "} " + super.toString();
    }
}
