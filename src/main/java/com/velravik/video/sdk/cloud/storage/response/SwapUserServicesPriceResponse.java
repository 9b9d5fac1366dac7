/*
 * A price result for swapping services: a float total fee and a currency string.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class SwapUserServicesPriceResponse {
    public float total_fee;
    public String currency;
}
