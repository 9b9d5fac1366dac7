/*
 * Fixed DNS service endpoints, one per constant, each held as a complete HTTPS URL string that
 * getServer returns unchanged; no lookup or validation happens here.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 自建DNS服务器
 */
public enum VelravikDnsServer {
    MAIN("https://dns.vendor.example:443/dns"),
    SZ("https://dns-sz.vendor.example:443/dns"),
    HK("https://dns-hk.vendor.example:443/dns"),
    US("https://dns-us.vendor.example:443/dns"),
    EU("https://dns-eu.vendor.example:443/dns");

    private String server;

    VelravikDnsServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
