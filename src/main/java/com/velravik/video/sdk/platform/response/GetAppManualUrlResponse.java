/*
 * Holds a single URL String from a manual lookup reply; it stays null until assigned.
 */
package com.velravik.video.sdk.platform.response;

public class GetAppManualUrlResponse {
    public String url;
}
