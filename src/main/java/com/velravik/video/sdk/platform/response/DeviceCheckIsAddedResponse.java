/*
 * Data holder for a device added-check reply; sup_netset is an int array here and stays null until
 * assigned.
 */
package com.velravik.video.sdk.platform.response;

public class DeviceCheckIsAddedResponse {

    public String device_id;
    public String owner_like_name;
    public String owner_name;
    public int online;
    public int[] sup_netset;
    public int is_added;
}
