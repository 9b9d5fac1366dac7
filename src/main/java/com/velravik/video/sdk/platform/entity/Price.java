/*
 * Holds an amount together with its Currency; the amount is converted to BigDecimal at
 * construction.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.cloud.storage.constant.Currency;

import java.math.BigDecimal;

/**
 * 价格：金额及币种
 */
public class Price {

    private BigDecimal money;
    private Currency currency;

    public Price(double money, Currency currency) {
        // BigDecimal.valueOf goes through the double's shortest string form, so 0.1 becomes
        // exactly 0.1 rather than its long binary expansion.
        this.money = BigDecimal.valueOf(money);
        this.currency = currency;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public Currency getCurrency() {
        return currency;
    }
}
