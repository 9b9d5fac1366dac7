/*
 * Filled by MdnsReceiver.parse: name is the TXT record's owner name, and port stays 0 when no SRV
 * record came.
 */
package com.zenlavex.searchgateway.mdns.phone;

import java.net.InetAddress;

/**
 * 一个mDNS服务应答：服务实例名、TXT内容（多段以"//"连接）、地址和端口
 */
class MdnsPacket {
    String name;
    String text;
    InetAddress address;
    int port;

    @Override
    public String toString() {
        return "MdnsPacket{" +
                "name='" + name + '\'' +
                ", text='" + text + '\'' +
                ", address=" + address +
                ", port=" + port +
                '}';
    }
}
