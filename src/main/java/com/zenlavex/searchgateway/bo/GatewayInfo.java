/*
 * Serializable record of one gateway found on the network, so it can travel in a Bundle or Intent.
 */
package com.zenlavex.searchgateway.bo;

import java.io.Serializable;

/**
 * 搜索到的网关
 */
public class GatewayInfo implements Serializable {

    public String uid;
    public String model;
    public String ip;
    /**
     * GatewaySearch leaves this 0 when the reply has no servicePort, and model null when it has
     * none.
     */
    public int port;

    public GatewayInfo(String uid, String model, String ip, int port) {
        this.uid = uid;
        this.model = model;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return "GatewayInfo{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
