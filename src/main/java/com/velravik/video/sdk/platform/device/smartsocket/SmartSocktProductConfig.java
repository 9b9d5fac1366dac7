/*
 * Smart socket product configuration that adds to ProductConfig the number of jacks and USB ports
 * and a name prefix for each, through plain getters and setters.
 */
package com.velravik.video.sdk.platform.device.smartsocket;

import com.velravik.video.sdk.platform.entity.v4.ProductConfig;

/**
 * 智能插座产品配置
 */
public class SmartSocktProductConfig extends ProductConfig {
    /**
     * 插孔数
     */
    private int jackNumber;
    /**
     * USB口数
     */
    private int usbNumber;
    /**
     * 插孔名前缀
     */
    private String jackNamePrefix;
    /**
     * USB口名前缀
     */
    private String usbNamePrefix;

    public int getJackNumber() {
        return jackNumber;
    }

    /**
     * No range check is made: zero or negative counts are stored as given, and the same holds for
     * setUsbNumber.
     */
    public void setJackNumber(int jackNumber) {
        this.jackNumber = jackNumber;
    }

    public int getUsbNumber() {
        return usbNumber;
    }

    public void setUsbNumber(int usbNumber) {
        this.usbNumber = usbNumber;
    }

    public String getJackNamePrefix() {
        return jackNamePrefix;
    }

    /**
     * Stored as given, so a null prefix is kept and returned by the getter.
     */
    public void setJackNamePrefix(String jackNamePrefix) {
        this.jackNamePrefix = jackNamePrefix;
    }

    public String getUsbNamePrefix() {
        return usbNamePrefix;
    }

    public void setUsbNamePrefix(String usbNamePrefix) {
        this.usbNamePrefix = usbNamePrefix;
    }
}
