/*
 * Stores a latitude and longitude pair and renders them as one comma-joined string.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 地理位置
 */
public class Location {

    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 上报给平台的格式: "经度,纬度"
     */
    @Override
    public String toString() {
        // Longitude comes first. For latitude 31.2 and longitude 121.5 this returns "121.5,31.2".
        return longitude + "," + latitude;
    }
}
