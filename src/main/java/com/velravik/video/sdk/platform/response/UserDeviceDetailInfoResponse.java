/*
 * Detail row for one device: ids, names, location, owner details, online flag and class code.
 */
package com.velravik.video.sdk.platform.response;

public class UserDeviceDetailInfoResponse {

    public String device_id;
    public String like_name;
    public String sn;
    public int device_type;
    public int channel_num;
    public String location;
    public String ipaddr;
    public String owner_name;
    public String owner_like_name;
    public int online;
    public String class_code;
    /**
     * Held as an int array here, but as a String in the v4 detail type.
     */
    public int[] sup_netset;
}
