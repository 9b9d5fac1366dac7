/*
 * Holds the string id returned for objectAdd, or on failure an HttpException and a code exposed
 * through the overridden getHttpException and getErrorCode.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObjectAddResult extends PlatformResult {

    private String id;
    private HttpException ex;
    private int code;

    public ObjectAddResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.objectAdd;
    }

    /**
     * Builds a success result, so the exception stays null and the code stays 0.
     */
    public ObjectAddResult(int requestId, String id) {
        this(requestId);
        this.id = id;
    }

    /**
     * Builds a failure result with a request id of 0 and a null id.
     */
    public ObjectAddResult(HttpException ex, int code) {
        this(0);
        this.ex = ex;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public HttpException getHttpException() {
        return ex;
    }

    /**
     * Returns this class's code field, which is 0 unless the failure constructor set it.
     */
    @Override
    public int getErrorCode() {
        return code;
    }
}
