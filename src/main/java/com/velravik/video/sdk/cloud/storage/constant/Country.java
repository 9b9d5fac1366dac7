/*
 * Countries known to the cloud SDK, each with a display name and the abbreviation that getAbbr
 * returns.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 国家, getAbbr为服务器使用的国家缩写
 */
public enum Country {
    CHINA("China", "CN"),
    USA("USA", "US");

    private final String name;
    private final String abbr;

    Country(String name, String abbr) {
        this.name = name;
        this.abbr = abbr;
    }

    public String getAbbr() {
        return abbr;
    }

    /**
     * Matches the name or the abbreviation, ignoring case; an unknown or null value gives null.
     */
    public static Country getCountry(String country) {
        for (Country value : values()) {
            // "china" matches CHINA by name and "us" matches USA by abbreviation; the first match
            // in declaration order wins.
            if (value.name.equalsIgnoreCase(country) || value.abbr.equalsIgnoreCase(country)) {
                return value;
            }
        }
        return null;
    }
}
