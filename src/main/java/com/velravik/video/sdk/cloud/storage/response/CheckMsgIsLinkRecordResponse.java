/*
 * Pairs a message id with the integer is_link flag the server reports.
 */
package com.velravik.video.sdk.cloud.storage.response;

/**
 * Body item of the cloud service reply, filled by Gson from the JSON field names.
 */
public class CheckMsgIsLinkRecordResponse {
    public String msg_id;
    public int is_link;
}
