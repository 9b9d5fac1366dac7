package com.zenlavex.homemate.core;

public class HostUrlBuilder {
    /**
     * A null location part becomes an empty value. Values are not URL-encoded, and the appCountry
     * value is sent as userName.
     */
    public static String buildHostUrl(String productCode, int countryId, String state, String chinaProv, String city, String appCountry) {
        return "http://hostservice.example/getHost?source=" + productCode + "&idc=" + countryId
                + "&country=" + (state == null ? "" : state) + "&state=" + (chinaProv == null ? "" : chinaProv)
                + "&city=" + (city == null ? "" : city) + "&userName=" + (appCountry == null ? "" : appCountry);
    }
}
