/*
 * Carries FileObjectInfo entries and a total for getUploadObjectInfo, plus an optional
 * HttpException and code. Its own code and exception fields back the overridden getErrorCode and
 * getHttpException, so callers read error state from this class.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUploadObjectInfoResult extends PlatformResult {

    private List<FileObjectInfo> list;
    private int total;
    /**
     * Defaults to 0 and is changed only by the constructor that takes an exception and a code.
     */
    private int code = 0;
    private HttpException exception;

    public GetUploadObjectInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUploadObjectInfo;
    }

    public GetUploadObjectInfoResult(int requestId, List<FileObjectInfo> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    /**
     * Sets the request id to 0, so this result is not tied to any particular request id.
     */
    public GetUploadObjectInfoResult(HttpException exception, int code) {
        this(0);
        this.code = code;
        this.exception = exception;
    }

    /**
     * Keeps a partial list together with an exception. The request id is 0 and the code stays 0,
     * so getErrorCode returns 0 while getHttpException returns the given exception.
     */
    public GetUploadObjectInfoResult(List<FileObjectInfo> list, HttpException exception, int total) {
        this(0);
        this.exception = exception;
        this.list = list;
        this.total = total;
    }

    public List<FileObjectInfo> getFileObjectInfos() {
        return list;
    }

    public int getCount() {
        return total;
    }

    @Override
    public HttpException getHttpException() {
        return exception;
    }

    @Override
    public int getErrorCode() {
        return code;
    }

}
