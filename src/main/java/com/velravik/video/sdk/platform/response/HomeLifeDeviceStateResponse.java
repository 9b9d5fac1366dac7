/*
 * Flat state snapshot for a device: status ints, battery fields, humidity and air quality
 * readings, switch, power, brightness and separate red, green and blue ints. Only on_time is a
 * long, and no reading has a unit or range applied here.
 */
package com.velravik.video.sdk.platform.response;

public class HomeLifeDeviceStateResponse {

    public String device_id;
    public String center_device_id;
    public int status;
    public int work_status;
    public int link_status;
    public int device_status;
    public int has_battery;
    public int battery_flag;
    public int capacity;
    public long on_time;
    public int battery_capacity;
    public int abs_humidity;
    public int pha_humidity;
    public int air_quality;
    public int pm10;
    public int pm25;
    public int no2;
    public int so2;
    public int o3;
    public int co;
    public int switch_status;
    public int power;
    public int brightness;
    /**
     * Colour is stored as three separate ints rather than one packed value, so all three must be
     * set together.
     */
    public int color_r;
    public int color_g;
    public int color_b;
}
