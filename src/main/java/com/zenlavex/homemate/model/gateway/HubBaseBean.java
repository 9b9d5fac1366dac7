/*
 * Mutable bean with uid, model, ip and port; the strings stay null and port stays 0 until set.
 * Being Serializable, it can be put in an Intent or Bundle as an extra.
 */
package com.zenlavex.homemate.model.gateway;

import java.io.Serializable;

/**
 * 局域网内搜索到的网关：uid、型号、ip和端口
 */
public class HubBaseBean implements Serializable {
    private String uid;
    private String model;
    private String ip;
    private int port;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * Stored without checking the 0 to 65535 port range.
     */
    public void setPort(int port) {
        this.port = port;
    }
}
