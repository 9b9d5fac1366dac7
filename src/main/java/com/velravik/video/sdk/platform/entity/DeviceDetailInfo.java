/*
 * Full description of one device: id, alias, serial number, type code, channel count, location, IP
 * address, owner account and alias, online state, product type and supported network configuration
 * methods. It has setters only, and each setter stores its argument unchanged.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.ProductType;
import java.util.List;

public class DeviceDetailInfo {

    private String deviceId;
    private String alias;
    private String sn;
    /**
     * deviceType is a raw int code, not an enum, so any number is accepted.
     */
    private int deviceType;
    private int channelNum;
    private String location;
    private String ipAddress;
    private String ownerAccount;
    private String ownerAlias;
    /**
     * online is an int rather than a boolean; whatever value the caller passes is kept, and it is
     * 0 until set.
     */
    private int online;
    private ProductType productType;
    private List<NetworkConfigureMethod> supportNetworkConfigureMethods;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * No check is made: zero or negative channel counts are stored as given.
     */
    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    /**
     * Keeps the caller's list reference, not a copy, so changes made to that list later show here.
     */
    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> supportNetworkConfigureMethods) {
        this.supportNetworkConfigureMethods = supportNetworkConfigureMethods;
    }
}
