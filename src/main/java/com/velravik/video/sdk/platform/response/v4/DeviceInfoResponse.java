/*
 * v4 device info holder in which product_mode replaces the older product_code, with class_code and
 * sup_netset added.
 */
package com.velravik.video.sdk.platform.response.v4;

public class DeviceInfoResponse {

    public String device_id;
    public String product_mode;
    public int is_media;
    public String photo_path;
    public String fac_name;
    public String fac_phone;
    public String fac_website;
    public String fac_mallsite;
    public String fac_logopath;
    public String class_code;
    /**
     * Held as a String here, whereas the older list types use an int array.
     */
    public String sup_netset;
}
