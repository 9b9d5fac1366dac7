/*
 * Abstract request body: subclasses provide the raw bytes to send and set contentType to the
 * Content-Type value that goes with them.
 */
package com.velravik.video.sdk.http.request.content;

/**
 * 请求体
 */
public abstract class HttpBody {

    protected String contentType;

    public String getContentType() {
        return contentType;
    }

    public abstract byte[] getBytes();
}
