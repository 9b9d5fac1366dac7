/*
 * Holds the user_id String from an auth reply.
 */
package com.velravik.video.sdk.platform.response;

public class UserAuthResponse {

    public String user_id;
}
