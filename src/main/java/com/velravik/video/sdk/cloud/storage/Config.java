/*
 * Read-only holder of the cloud storage SDK's session and server settings; each value is exposed
 * through a getter.
 */
package com.velravik.video.sdk.cloud.storage;

import com.velravik.video.sdk.platform.entity.Session;

/**
 * 云存储SDK的配置, 由VelravikCloud.setVelravikCloudConfig读取
 */
public class Config {
    private Session session;
    /**
     * Plain text; Country.getCountry turns it into the enum by name or abbreviation, ignoring
     * case.
     */
    private String country;
    private String coreCode;
    private String velravikCloudUrl;
    /**
     * Held as a String, unlike the int-coded ApiType enum.
     */
    private String apiType;

    public Session getSession() {
        return session;
    }

    public String getCountry() {
        return country;
    }

    public String getCoreCode() {
        return coreCode;
    }

    public String getVelravikCloudUrl() {
        return velravikCloudUrl;
    }

    public String getApiType() {
        return apiType;
    }
}
