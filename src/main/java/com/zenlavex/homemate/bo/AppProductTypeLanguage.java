/*
 * Bean of seven strings and one int, level, extending BaseBo. Its setters store values as given
 * and its getters return them, so no field is validated or derived from another. preProductType
 * and productType are separate strings, and nothing in this class links one to the other.
 */
package com.zenlavex.homemate.bo;

public class AppProductTypeLanguage extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String deviceType;
    private String id;
    private String language;
    /**
     * level is the only int, so when unset it reads 0 rather than null.
     */
    private int level;
    private String preProductType;
    private String productName;
    private String productNameId;
    private String productType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPreProductType() {
        return preProductType;
    }

    public void setPreProductType(String preProductType) {
        this.preProductType = preProductType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(String productNameId) {
        this.productNameId = productNameId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public String toString() {
        // With only productType set to x, the text is AppProductTypeLanguage{deviceType=null,
        // id=null, language=null, level=0, preProductType=null, productName=null,
        // productNameId=null, productType=x}, then a space and BaseBo's toString.
        return "AppProductTypeLanguage{" +
                "deviceType=" + deviceType +
                ", id=" + id +
                ", language=" + language +
                ", level=" + level +
                ", preProductType=" + preProductType +
                ", productName=" + productName +
                ", productNameId=" + productNameId +
                ", productType=" + productType +
                "} " + super.toString();
    }
}
