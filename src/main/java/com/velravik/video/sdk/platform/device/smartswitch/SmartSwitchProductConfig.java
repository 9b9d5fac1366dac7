/*
 * Product configuration for a smart switch, adding a channel count and a switch name prefix to the
 * base config; SmartSwitch copies the count into its own state and uses it to parse replies.
 */
package com.velravik.video.sdk.platform.device.smartswitch;

import com.velravik.video.sdk.platform.entity.v4.ProductConfig;

/**
 * Description 智能开关产品配置
 */
public class SmartSwitchProductConfig extends ProductConfig {
    private static final long serialVersionUID = 1548722874487L;
    /**
     * 开关路数
     */
    private int switchNumber;

    /**
     * 开关名前缀
     */
    private String switchNamePrefix;

    public int getSwitchNumber() {
        return switchNumber;
    }

    public void setSwitchNumber(int switchNumber) {
       this.switchNumber = switchNumber;
    }

    public String getSwitchNamePrefix() {
        return switchNamePrefix;
    }

    public void setSwitchNamePrefix(String switchNamePrefix) {
        this.switchNamePrefix = switchNamePrefix;
    }

    /**
     * Prints only the two fields added here, under the label ProductConfig, and none of the base
     * class's fields.
     */
    @Override
    public String toString() {
        return "ProductConfig [switchNumber=" + switchNumber
                + ", switchNamePrefix=" + switchNamePrefix + "]";
    }

}
