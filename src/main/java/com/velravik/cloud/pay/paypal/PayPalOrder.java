/*
 * Plain holder that Gson fills from the decrypted order JSON; a field missing from the JSON stays
 * null.
 */
package com.velravik.cloud.pay.paypal;

/**
 * 订单页面传来的PayPal订单(解密后的JSON)
 */
public class PayPalOrder {
    public String amount;
    public String currency;
    public String description;
}
