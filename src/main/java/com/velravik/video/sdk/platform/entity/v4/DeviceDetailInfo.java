/*
 * Holds a device's detail record: id, alias, location text, OnlineType, channel count, IP, owner
 * account and alias, supported network configuration methods, the ProductType list and sn. Every
 * field is written through a plain setter with no checks.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.v4.OnlineType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import java.util.List;

/**
 * 设备详情
 */
public class DeviceDetailInfo {

    private String deviceId;
    private String alias;
    /**
     * A free string here rather than a Location or Point object, so its format is whatever the
     * caller passes.
     */
    private String location;
    private OnlineType onlineType;
    /**
     * An int that reads 0 until set; the setter does not reject negative counts.
     */
    private int channelNum;
    private String ip;
    private String ownerAccount;
    private String ownerAlias;
    /**
     * This list and productType are stored by reference, so any later edits the caller makes to
     * them show through here.
     */
    private List<NetworkConfigureMethod> supportNetworkConfigureMethods;
    private List<ProductType> productType;
    private String sn;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> supportNetworkConfigureMethods) {
        this.supportNetworkConfigureMethods = supportNetworkConfigureMethods;
    }

    public void setProductType(List<ProductType> productType) {
        this.productType = productType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
