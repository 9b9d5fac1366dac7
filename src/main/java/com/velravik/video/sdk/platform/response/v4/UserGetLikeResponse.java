/*
 * Holds one device_id String, the same field as the older type.
 */
package com.velravik.video.sdk.platform.response.v4;

public class UserGetLikeResponse {

    public String device_id;
}
