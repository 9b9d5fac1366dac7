/*
 * Fee and currency for a service price query; total_fee is a double.
 */
package com.velravik.video.sdk.platform.response;

public class GetServicesPriceInfoResponse {

    public double total_fee;
    public String currency;
}
