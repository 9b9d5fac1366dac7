/*
 * Immutable header entry. VelravikHttpClient builds one per header value, so a repeated header
 * name produces several pairs.
 */
package com.velravik.video.sdk.http.data;

/**
 * Http头部的名称和值
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
