/*
 * Holds the details a payment step needs after an order is placed. Only setters are declared, so
 * values go in through them and come out only by serialization or reflection.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 下单结果: 支付所需的订单信息
 */
public class UserOrderCloudAdd implements Serializable {
    private String partnerId;
    private String notifyUrl;
    private String orderId;
    private String subject;
    private String sellerId;
    /**
     * totalFee is a String here, as total_fee is in UserOrderCloudAddResponse, whereas
     * UserOrderCloudInfo keeps its fee as a float.
     */
    private String totalFee;
    private String details;
    private String overTime;
    private String showUrl;
    private String exterToken;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setExterToken(String exterToken) {
        this.exterToken = exterToken;
    }
}
