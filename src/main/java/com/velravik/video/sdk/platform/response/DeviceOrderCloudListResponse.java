/*
 * One row of a cloud order list: order and device ids, channel, service id and name, fee with
 * currency, payment and state ints, and a start and expire time held as longs.
 */
package com.velravik.video.sdk.platform.response;

public class DeviceOrderCloudListResponse {

    public String order_id;
    public String device_id;
    public int chan_no;
    public int service_id;
    public String service_name;
    public long time_len;
    public double total_fee;
    public String currency;
    public int payment_methods;
    public int state;
    public long start_time;
    public long expire_time;
}
