/*
 * Order creation reply holding payment order fields; total_fee is the only numeric field, and all
 * the others are Strings left null until assigned.
 */
package com.velravik.video.sdk.platform.response;

public class DeviceOrderCloudAddResponse {

    public String partner;
    public String order_id;
    public String subject;
    public String seller_id;
    public double total_fee;
    public String details;
    public String it_b_pay;
    public String show_url;
    public String notify_url;
    public String exter_token;
}
