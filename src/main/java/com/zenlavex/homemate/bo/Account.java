/*
 * Plain bean for an account row. Every private field has a getter and setter that store and return
 * the value with no checks, so null strings and 0 ints pass through unchanged. It extends BaseBo,
 * and toString lists the fields in declaration order, then appends BaseBo's own toString.
 */
package com.zenlavex.homemate.bo;

public class Account extends BaseBo {
    /**
     * A fixed serialVersionUID keeps serialized Account objects readable after compatible field
     * changes; a generated one would change with any edit to the class.
     */
    private static final long serialVersionUID = 1L;

    private String city;
    private String country;
    private String email;
    private String familyId;
    /**
     * idc, registerType and userType are bare ints; nothing here limits them to a set of values,
     * and unset ones read as 0.
     */
    private int idc;
    private String password;
    private String phone;
    private int registerType;
    private String state;
    private String thirdId;
    private String userId;
    private int userType;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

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

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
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
        // Strings are printed unquoted and null ones as the word null, so toString never throws on
        // an unset field; for a fresh Account the output begins Account{city=null, country=null.
        return "Account{" +
                "city=" + city +
                ", country=" + country +
                ", email=" + email +
                ", familyId=" + familyId +
                ", idc=" + idc +
                ", password=" + password +
                ", phone=" + phone +
                ", registerType=" + registerType +
                ", state=" + state +
                ", thirdId=" + thirdId +
                ", userId=" + userId +
                ", userType=" + userType +
                "} " + super.toString();
    }
}
