/*
 * Holds one int, total_days, from a record query.
 */
package com.velravik.video.sdk.platform.response;

public class RecordGetResponse {

    public int total_days;
}
