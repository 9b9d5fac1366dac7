/*
 * Holds a binding of a user to a family, with a bind id, a user type and location data (city,
 * state, country, latotide, longitude), all Strings except userType. Getters return and setters
 * overwrite each value with no parsing or checks. toString lists the nine fields in declaration
 * order and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class UserGatewayBind extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String bindId;
    private String city;
    private String country;
    private String familyId;
    /**
     * Coordinates are kept as Strings, so no numeric parsing or range check happens here; the name
     * latotide is used as is by the getter, setter and toString label.
     */
    private String latotide;
    private String longitude;
    private String state;
    /**
     * userId and familyId are independent Strings; setting one does not change the other.
     */
    private String userId;
    /**
     * The only int field, so it reads as 0 until set while the Strings read as null.
     */
    private int userType;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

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

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getLatotide() {
        return latotide;
    }

    public void setLatotide(String latotide) {
        this.latotide = latotide;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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
        // Null fields print as null, for example city=null.
        return "UserGatewayBind{" +
                "bindId=" + bindId +
                ", city=" + city +
                ", country=" + country +
                ", familyId=" + familyId +
                ", latotide=" + latotide +
                ", longitude=" + longitude +
                ", state=" + state +
                ", userId=" + userId +
                ", userType=" + userType +
                "} " + super.toString();
    }
}
