/*
 * Bean extending BaseBo: brandId, brandName and language are strings, while brandType, deviceType
 * and sequence are ints, all stored and returned by unchecked accessors.
 */
package com.zenlavex.homemate.bo;

public class DeviceBrand extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String brandId;
    private String brandName;
    private int brandType;
    private int deviceType;
    private String language;
    /**
     * sequence is only held here; nothing in this class sorts or orders by it.
     */
    private int sequence;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // With brandName set to b and the rest unset, the text is DeviceBrand{brandId=null,
        // brandName=b, brandType=0, deviceType=0, language=null, sequence=0} and then BaseBo's
        // text.
        return "DeviceBrand{" +
                "brandId=" + brandId +
                ", brandName=" + brandName +
                ", brandType=" + brandType +
                ", deviceType=" + deviceType +
                ", language=" + language +
                ", sequence=" + sequence +
                "} " + super.toString();
    }
}
