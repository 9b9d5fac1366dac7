/*
 * Mutable holder whose three string fields stay null until their setters run.
 */
package com.zenlavex.homemate.model.family;

/**
 * 设备授权页面按产品筛选的一项：产品名和它包含的设备类型（逗号分隔）
 */
public class AuthroityDeviceModel {
    private String id;
    private String productName;
    private String deviceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        // Kept as one comma-separated string, e.g. "a,b" names two types; nothing here splits or
        // checks it.
        this.deviceType = deviceType;
    }
}
