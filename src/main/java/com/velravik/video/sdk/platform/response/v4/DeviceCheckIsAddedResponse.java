/*
 * v4 added-check reply; compared with the older type of the same name it drops sup_netset and adds
 * is_exist and class_code.
 */
package com.velravik.video.sdk.platform.response.v4;

public class DeviceCheckIsAddedResponse {

    public String owner_like_name;
    public String owner_name;
    public int online;
    public String device_id;
    public int is_added;
    public int is_exist;
    public String class_code;
}
