/*
 * Holds one past cloud storage order: the device and channel, the bought CloudService, its service
 * time, price, payment method and state, and the start and expiry times.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;

/**
 * 云存储服务的历史订单
 */
public class HistoryCloudOrder {

    /**
     * These fields are public, so callers can write them directly; getters exist only for the
     * first four.
     */
    public String orderId;
    public String deviceId;
    public int channel;
    public CloudService cloudService;
    public long serviceTime;
    public Price price;
    public PaymentMethod payment;
    public PaymentState paymentState;
    public long startTime;
    public long expireTime;

    public String getOrderId() {
        return orderId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public CloudService getCloudService() {
        return cloudService;
    }
}
