/*
 * Fee and currency for a swap price query; total_fee is a double.
 */
package com.velravik.video.sdk.platform.response;

public class GetSwapPriceResponse {

    public double total_fee;
    public String currency;
}
