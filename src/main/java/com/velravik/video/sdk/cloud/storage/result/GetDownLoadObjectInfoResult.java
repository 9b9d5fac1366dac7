/*
 * Carries DownLoadObjectInfo entries and a count for getDownLoadObjectInfo, and can also carry a
 * code and an HttpException. Its own code and exception fields back the overridden getErrorCode
 * and getHttpException. Error details set here are therefore read from this class, not from
 * inherited fields.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetDownLoadObjectInfoResult extends PlatformResult {

    private List<DownLoadObjectInfo> downLoadObjectInfo;
    private int count;
    /**
     * Stays 0 unless a constructor that takes a code is used.
     */
    private int code;
    private HttpException exception;

    public GetDownLoadObjectInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDownLoadObjectInfo;
    }

    public List<DownLoadObjectInfo> getDownLoadObjectInfo() {
        return downLoadObjectInfo;
    }

    public void setDownLoadObjectInfo(List<DownLoadObjectInfo> downLoadObjectInfo) {
        this.downLoadObjectInfo = downLoadObjectInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Builds a success result, so the code stays 0 and the exception stays null.
     */
    public GetDownLoadObjectInfoResult(int requestId, List<DownLoadObjectInfo> downLoadObjectInfo, int count) {
        this(requestId);
        this.downLoadObjectInfo = downLoadObjectInfo;
        this.count = count;
    }

    /**
     * Builds a failure result with the request id fixed at 0, a null list and a count of 0.
     */
    public GetDownLoadObjectInfoResult(HttpException exception, int code) {
        this(0);
        this.code = code;
        this.exception = exception;
    }

    /**
     * Request id is 0, so the result cannot be matched by id.
     */
    public GetDownLoadObjectInfoResult(List<DownLoadObjectInfo> downLoadObjectInfo, int count, HttpException exception, int code) {
        this(0);
        this.code = code;
        this.exception = exception;
        this.downLoadObjectInfo = downLoadObjectInfo;
        this.count = count;
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public HttpException getHttpException() {
        return exception;
    }
}
