/*
 * One sub-device row with ids, names, location, owner details, command, network and feature
 * Strings, and int flags.
 */
package com.velravik.video.sdk.platform.response.v4;

public class GetSubDeviceListResponse {

    public String class_code;
    public String device_id;
    public String like_name;
    public String location;
    public int online;
    public int channel_num;
    public String ipaddr;
    public String owner_name;
    public String owner_like_name;
    public String device_cmd;
    public String sup_netset;
    public String device_feature;
    public int share_type;
    public String sn;
    public String home_guid;
    public String area_guid;
    /**
     * home_guid, area_guid and hub_id place the device, and the same three fields appear in
     * MyUnionHomeDeviceListResponse.
     */
    public String hub_id;
    public int is_like;
}
