/*
 * Holds a home's guid and id, both as Strings.
 */
package com.velravik.video.sdk.platform.response.v4;

public class CreateHomeResponse {

    public String home_guid;
    public String home_id;
}
