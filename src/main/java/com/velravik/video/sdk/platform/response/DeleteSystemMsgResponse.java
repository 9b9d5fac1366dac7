/*
 * Carries a single int count from a system message delete reply; it stays 0 when never assigned.
 */
package com.velravik.video.sdk.platform.response;

public class DeleteSystemMsgResponse {

    public int total;
}
