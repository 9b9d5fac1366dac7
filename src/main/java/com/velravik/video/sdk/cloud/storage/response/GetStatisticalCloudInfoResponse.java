/*
 * Totals for one service type: its state, space size and used space, count and used count, and
 * time length.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class GetStatisticalCloudInfoResponse {
    public int service_type;
    public int state;
    public int space_size;
    public int used_space_size;
    public int num;
    public int used_num;
    public int time_len;
}
