/*
 * Supplies the fixed base endpoint to which AdClickReporter appends its click query string.
 */
package com.zenlavex.homemate.model;

public class AdClickUrl {

    public static String getUrl() {
        return "http://api.example//uploadAdvClick";
    }
}
