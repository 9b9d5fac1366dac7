/*
 * Holds a longitude and latitude as public strings, set in the constructor with longitude first.
 */
package com.velravik.video.sdk.platform.entity.v4;

/**
 * 经纬度坐标
 */
public class Point {

    public String longitude;
    public String latitude;

    public Point(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
