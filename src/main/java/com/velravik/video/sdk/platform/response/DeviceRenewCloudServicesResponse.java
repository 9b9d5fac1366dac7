/*
 * Fee and currency for a cloud renewal reply, the same two fields as the other fee replies.
 */
package com.velravik.video.sdk.platform.response;

public class DeviceRenewCloudServicesResponse {

    public double total_fee;
    public String currency;
}
