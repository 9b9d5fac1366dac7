/*
 * One order from the user's order list in raw form: type, service state and state as ints, country
 * and currency as Strings, and the fee as a float. UserOrderCloudInfo holds the typed form of the
 * same data.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetUserOrderCloudListResponse {
    public String order_id;
    public int service_id;
    public int service_type;
    public int service_state;
    public String service_name;
    public int space_size;
    public int time_len;
    public int num;
    public String country;
    public String currency;
    public long create_time;
    public int state;
    public float total_fee;
}
