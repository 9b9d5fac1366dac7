/*
 * Collects the parameters of one payment request: partner and seller ids, order id, subject and
 * details, total fee, a timeout, display and notify addresses, and an external token. All values
 * are stored exactly as set, with no validation or formatting.
 */
package com.velravik.video.sdk.platform.entity;

public class PaymentInfo {

    private String partner;
    private String orderId;
    private String subject;
    private String sellerId;
    /**
     * A primitive double that reads 0.0 until setTotalFee is called.
     */
    private double totalFee;
    private String details;
    /**
     * Held as a string, so the timeout's unit and format are whatever the caller supplies.
     */
    private String payTimeout;
    private String showUrl;
    private String notifyUrl;
    private String exterToken;
    public void setPartner(String partner) {
        this.partner = partner;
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

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setPayTimeout(String payTimeout) {
        this.payTimeout = payTimeout;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setExterToken(String exterToken) {
        this.exterToken = exterToken;
    }
}
