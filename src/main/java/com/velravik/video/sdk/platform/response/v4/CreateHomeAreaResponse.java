/*
 * Holds the single area_guid String of an area creation reply.
 */
package com.velravik.video.sdk.platform.response.v4;

public class CreateHomeAreaResponse {

    public String area_guid;
}
