/*
 * v4 detail row for one device: ids, names, location, owner details, online flag, serial and class
 * code.
 */
package com.velravik.video.sdk.platform.response.v4;

public class UserDeviceDetailInfoResponse {

    public String like_name;
    public String device_id;
    public String location;
    public int online;
    public int channel_num;
    public String ipaddr;
    public String owner_name;
    public String owner_like_name;
    /**
     * A String here, whereas the older detail type keeps sup_netset as an int array.
     */
    public String sup_netset;
    public String sn;
    public String class_code;
}
