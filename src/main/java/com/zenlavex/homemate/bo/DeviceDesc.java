/*
 * Describes a device type: where it comes from, its product model and sub-model, a picture URL,
 * its endpoint set as one string, and a wifi-module flag. It extends DeviceDescBaseBo and adds
 * only plain getters and setters.
 */
package com.zenlavex.homemate.bo;

/**
 * 描述：设备描述表业务实体类
 */
public class DeviceDesc extends DeviceDescBaseBo {

    private static final long serialVersionUID = -3402066703407452248L;

    private String deviceDescId;
    /**
     * 设备来源
     */
    private String source;
    /**
     * 产品型号
     */
    private String productModel;
    /**
     * 产品图片
     */
    private String picUrl;
    /**
     * 端点集合
     */
    private String endpointSet;
    /**
     * 设备子型号
     */
    private String model;
    /**
     * wifi模组标识。0无wifi模组，1有wifi模组。默认为-1
     */
    private int wifiFlag = -1;

    public DeviceDesc() {
        super();
    }

    public String getDeviceDescId() {
        return deviceDescId;
    }

    public void setDeviceDescId(String deviceDescId) {
        this.deviceDescId = deviceDescId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Kept as one unparsed string; this class neither splits nor checks it.
     */
    public String getEndpointSet() {
        return endpointSet;
    }

    public void setEndpointSet(String endpointSet) {
        this.endpointSet = endpointSet;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    /**
     * Accepts any int without checking; until it is called, getWifiFlag returns -1, not 0.
     */
    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }
}
