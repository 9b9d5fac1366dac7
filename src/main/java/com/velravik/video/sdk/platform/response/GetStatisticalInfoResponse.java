/*
 * Per-device counters for abnormal messages, locking, unlocking and refusals, together with the
 * center device id.
 */
package com.velravik.video.sdk.platform.response;

public class GetStatisticalInfoResponse {

    public String device_id;
    public String center_device_id;
    public int abnormal_msg;
    public int locking_num;
    public int unlocking_num;
    public int refuse_num;
}
