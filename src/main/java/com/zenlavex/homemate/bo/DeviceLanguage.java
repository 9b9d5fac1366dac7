/*
 * Bean of seven strings extending DeviceDescBaseBo rather than BaseBo. It therefore carries
 * delFlag and the text times, and its toString ends with that class's text.
 */
package com.zenlavex.homemate.bo;

public class DeviceLanguage extends DeviceDescBaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * dataId is only stored here; this class neither looks it up nor checks it.
     */
    private String dataId;
    private String defaultName;
    private String deviceLanguageId;
    private String language;
    private String manufacturer;
    private String productName;
    /**
     * stepInfo is an unparsed string, kept and returned as given.
     */
    private String stepInfo;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getDeviceLanguageId() {
        return deviceLanguageId;
    }

    public void setDeviceLanguageId(String deviceLanguageId) {
        this.deviceLanguageId = deviceLanguageId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    @Override
    public String toString() {
        // A fresh object prints DeviceLanguage{dataId=null, defaultName=null, ..., stepInfo=null},
        // then a space and DeviceDescBaseBo{delFlag=0, createTime='null', updateTime='null'}.
        return "DeviceLanguage{" +
                "dataId=" + dataId +
                ", defaultName=" + defaultName +
                ", deviceLanguageId=" + deviceLanguageId +
                ", language=" + language +
                ", manufacturer=" + manufacturer +
                ", productName=" + productName +
                ", stepInfo=" + stepInfo +
                "} " + super.toString();
    }
}
