/*
 * Holds extra attributes of one device, keyed by deviceId: a product code, a media support flag, a
 * photo path and a group of fac-prefixed contact, site and logo fields. Callers fill an instance
 * through the setters. deviceId, productCode and supportMedia can also be read back through
 * getters.
 */
package com.velravik.video.sdk.platform.entity;

public class DeviceOtherInfo {

    private String deviceId;
    private String productCode;
    /**
     * A primitive, so it reads false until setSupportMedia is called; there is no separate unknown
     * state.
     */
    private boolean supportMedia;
    private String photoPath;
    /**
     * The fac-prefixed values are stored exactly as passed, null and empty strings included; no
     * setter trims or validates them.
     */
    private String facName;
    private String facPhoneNumber;
    private String facWebSite;
    private String facMallSite;
    private String facLogoPath;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public boolean isSupportMedia() {
        return supportMedia;
    }

    public void setSupportMedia(boolean supportMedia) {
        this.supportMedia = supportMedia;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setFacName(String facName) {
        this.facName = facName;
    }

    public void setFacPhoneNumber(String facPhoneNumber) {
        this.facPhoneNumber = facPhoneNumber;
    }

    public void setFacWebSite(String facWebSite) {
        this.facWebSite = facWebSite;
    }

    public void setFacMallSite(String facMallSite) {
        this.facMallSite = facMallSite;
    }

    public void setFacLogoPath(String facLogoPath) {
        this.facLogoPath = facLogoPath;
    }
}
