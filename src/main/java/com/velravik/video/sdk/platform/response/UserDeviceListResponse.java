/*
 * One device row of the user's device list with ids, names, owner details, int flags, class code
 * and feature string.
 */
package com.velravik.video.sdk.platform.response;

public class UserDeviceListResponse {

    public String device_id;
    public String like_name;
    public String sn;
    public int device_type;
    public int channel_num;
    public String location;
    public String ipaddr;
    public String owner_name;
    public String owner_like_name;
    public int get_type;
    public int online;
    public int is_like;
    public int share_type;
    public String class_code;
    /**
     * Only is_confirm sets this apart from FamilyDeviceListResponse, which otherwise has the same
     * fields.
     */
    public int is_confirm;
    public int[] sup_netset;
    public String device_feature;
}
