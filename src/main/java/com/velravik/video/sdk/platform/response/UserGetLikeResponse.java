/*
 * Holds the device_id String of one like entry.
 */
package com.velravik.video.sdk.platform.response;

public class UserGetLikeResponse {

    public String device_id;
}
