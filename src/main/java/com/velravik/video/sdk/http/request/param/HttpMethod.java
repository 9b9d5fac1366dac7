/*
 * The two HTTP methods a Request can use; when none is set, Request picks Post or Get itself.
 */
package com.velravik.video.sdk.http.request.param;

public enum HttpMethod {
    Get, Post
}
