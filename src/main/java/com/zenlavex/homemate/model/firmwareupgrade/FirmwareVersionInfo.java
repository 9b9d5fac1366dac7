/*
 * Holds a firmware version's type and number and is the element type of the list that
 * GatewayFirmwareModel passes to RequestFactory. toString also prints the uid field, which has no
 * accessor in this class.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

/**
 * 固件版本信息
 */
public class FirmwareVersionInfo {
    private String uid;
    /**
     * 版本类型
     */
    private String type;

    /**
     * 版本号
     */
    private String version;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "FirmwareVersionInfo{" +
                "uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
