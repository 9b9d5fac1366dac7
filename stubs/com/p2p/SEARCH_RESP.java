/*
 * Stand-in for the P2P camera SDK's LAN search reply (com.p2p, not served). The reply bytes are
 * read as two NUL-separated ASCII fields: the device id (DID), then the IP address.
 */
package com.p2p;

import java.nio.charset.Charset;

public class SEARCH_RESP {
    private final String did;
    private final String ipAddr;

    public SEARCH_RESP(byte[] data) {
        String[] fields = data == null ? new String[0]
                : new String(data, Charset.forName("US-ASCII")).split("\u0000+");
        did = fields.length > 0 ? fields[0] : "";
        ipAddr = fields.length > 1 ? fields[1] : "";
    }

    public String getDID() {
        return did;
    }

    public String getIpAddr() {
        return ipAddr;
    }
}
