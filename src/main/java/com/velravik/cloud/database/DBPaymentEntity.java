/*
 * Holds one payment notice as ten fields set once in the constructor and read through getters.
 * There are no setters, so a changed status needs a new object. Every value except status stays
 * the string it was given, fees included, with no parsing or checking.
 */
package com.velravik.cloud.database;

/**
 * 购买记录本地数据库实体(未上报的支付结果)
 */
public class DBPaymentEntity {

    private String order_id;//订单号
    private String seller_id;
    private String seller_email;
    private String buyer_id;
    private String buyer_email;
    private String notify_time;
    private String notify_type;
    private String total_fee;
    private String payment_fee;
    private int status;//0 未上报

    /**
     * Nine of the ten parameters are Strings, so swapping two of them compiles without error. Keep
     * the argument order aligned with the field order.
     */
    public DBPaymentEntity(String order_id, String seller_id, String seller_email, String buyer_id, String buyer_email,
                           String notify_time, String notify_type, String total_fee, String payment_fee, int status) {
        this.order_id = order_id;
        this.seller_id = seller_id;
        this.seller_email = seller_email;
        this.buyer_id = buyer_id;
        this.buyer_email = buyer_email;
        this.notify_time = notify_time;
        this.notify_type = notify_type;
        this.total_fee = total_fee;
        this.payment_fee = payment_fee;
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getSeller_email() {
        return seller_email;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getPayment_fee() {
        return payment_fee;
    }

    public int getStatus() {
        return status;
    }
}
