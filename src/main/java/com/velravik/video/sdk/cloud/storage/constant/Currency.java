/*
 * Currencies with the name string that getName returns, plus a lookup from that name back to the
 * constant.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 货币种类, getName为服务器使用的货币名
 */
public enum Currency {
    RMB("RMB"),
    USD("USD");

    private final String name;

    Currency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An unknown or null name gives null.
     */
    public static Currency getCurrency(String name) {
        for (Currency currency : values()) {
            // Case-sensitive, unlike Country.getCountry: "USD" matches but "usd" gives null.
            if (currency.name.equals(name)) {
                return currency;
            }
        }
        return null;
    }
}
