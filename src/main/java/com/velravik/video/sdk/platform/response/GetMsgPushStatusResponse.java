/*
 * Holds a single int status from a push status query; it is 0 when never set.
 */
package com.velravik.video.sdk.platform.response;

public class GetMsgPushStatusResponse {

    public int status;
}
