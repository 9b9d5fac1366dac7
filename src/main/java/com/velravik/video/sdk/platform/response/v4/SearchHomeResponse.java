/*
 * Home search hit: guid, id, name, creator guid and a long creation time.
 */
package com.velravik.video.sdk.platform.response.v4;

public class SearchHomeResponse {

    public String home_guid;
    public String home_id;
    public String home_name;
    public String creater_guid;
    public long create_time;
}
