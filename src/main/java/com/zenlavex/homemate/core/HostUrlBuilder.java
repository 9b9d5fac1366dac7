package com.zenlavex.homemate.core;

import android.net.Uri;

public class HostUrlBuilder {
    /**
     * A null location part becomes an empty value. The location values and appCountry are
     * URL-encoded (UTF-8, a space as %20), and the appCountry value is sent as userName.
     */
    public static String buildHostUrl(String productCode, int countryId, String state, String chinaProv, String city, String appCountry) {
        return "http://hostservice.example/getHost?source=" + productCode + "&idc=" + countryId
                + "&country=" + Uri.encode(state == null ? "" : state) + "&state=" + Uri.encode(chinaProv == null ? "" : chinaProv)
                + "&city=" + Uri.encode(city == null ? "" : city) + "&userName=" + Uri.encode(appCountry == null ? "" : appCountry);
    }
}
