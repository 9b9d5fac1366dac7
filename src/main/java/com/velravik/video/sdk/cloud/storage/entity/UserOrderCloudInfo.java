/*
 * Describes one order from the user's order list: the service bought, its space and time sizes,
 * the quantity, country and currency, the creation time, the payment state and the total fee. Only
 * setters are declared, so an instance is filled by assignment and read back only through
 * serialization or reflection. GetUserOrderCloudListResponse carries country and currency as
 * Strings and state as an int, where this class uses the Country, Currency and PayState enums.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.PayState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import java.io.Serializable;

/**
 * 个人订单
 */
public class UserOrderCloudInfo implements Serializable {
    private String orderId;
    private int serviceId;
    private ServiceType serviceType;
    private ServiceRecordType serviceRecordType;
    private String serviceName;
    private int spaceSize;
    private int timeLen;
    private int num;
    private Country country;
    private Currency currency;
    private long createTime;
    private PayState payState;
    /**
     * The fee is held in binary floating point, so a value such as 0.1 is stored as the nearest
     * float rather than exactly.
     */
    private float totalFee;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceRecordType(ServiceRecordType serviceRecordType) {
        this.serviceRecordType = serviceRecordType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    /**
     * Writes timeLen, and callers reach it under the name setTiemLen.
     */
    public void setTiemLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPayState(PayState payState) {
        this.payState = payState;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }
}
