/*
 * Manufacturer codes; getCode returns each constant's fixed lowercase string.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 厂商代码
 */
public enum ManufacturerCode {
    VELRAVIK("velravik");

    private String code;

    ManufacturerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
