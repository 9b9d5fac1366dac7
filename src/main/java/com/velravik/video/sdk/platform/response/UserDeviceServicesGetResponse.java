/*
 * One service entry for a device: a long expiry, an arg String, and value and type ints.
 */
package com.velravik.video.sdk.platform.response;

public class UserDeviceServicesGetResponse {

    public String device_id;
    public long expire_time;
    public String service_arg;
    public int service_value;
    public int service_type;
}
