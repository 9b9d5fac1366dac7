/*
 * Immutable pair of an HTTP status code and its reason phrase.
 */
package com.velravik.video.sdk.http.data;

/**
 * Http响应状态
 */
public class HttpStatus {

    private final int code;
    private final String reason;

    public HttpStatus(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        // True only for 2xx codes: for example, 204 passes, while 199 and 304 fail.
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        // Formats the status as the code, a space, then the reason, for example "404 Not Found".
        return code + " " + reason;
    }
}
