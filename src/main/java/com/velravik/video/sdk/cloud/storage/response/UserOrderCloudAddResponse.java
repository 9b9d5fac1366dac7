/*
 * Payment order data returned when an order is placed. Every field is a String, including
 * total_fee, and UserOrderCloudAdd holds the same set of values.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class UserOrderCloudAddResponse {
    public String partner;
    public String notify_url;
    public String order_id;
    public String subject;
    public String seller_id;
    public String total_fee;
    public String details;
    public String it_b_pay;
    public String show_url;
    public String exter_token;
}
