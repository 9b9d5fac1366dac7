/*
 * Fee and currency pair for a cloud update info reply; total_fee is a double.
 */
package com.velravik.video.sdk.platform.response;

public class DeviceGetUpdateCloudInfoResponse {

    public double total_fee;
    public String currency;
}
