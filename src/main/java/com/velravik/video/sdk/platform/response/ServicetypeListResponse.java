/*
 * One service type entry: an int id with its description.
 */
package com.velravik.video.sdk.platform.response;

public class ServicetypeListResponse {

    public int type_id;
    public String type_desc;
}
