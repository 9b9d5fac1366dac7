/*
 * Holds the int issue_id from an issue-add reply.
 */
package com.velravik.video.sdk.platform.response;

public class IssueAddResponse {
    public int issue_id;
}
