/*
 * Holds where a device's cloud server is, as server, port and path, and joins them into one
 * address string.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 设备所在的云服务器
 */
public class DeviceServerInfo implements Serializable {
    private String deviceId;
    private String server;
    private int port;
    private String path;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Address of the device's cloud service, built like PayWebServer.getUrlString: server:port followed by path
     */
    public String getServerPath() {
        // Plain concatenation with no checks. Server "srv", port 8080 and path "/api" give
        // "srv:8080/api", and a null field appears as "null".
        return server + ":" + port + path;
    }
}
