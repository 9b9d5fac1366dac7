/*
 * Immutable pair of a service id and name, both set in the constructor; only the id has a getter.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 云存储服务
 */
public class CloudService {

    private int id;
    private String name;

    public CloudService(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
}
