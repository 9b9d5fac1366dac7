/*
 * Abstract base for results of platform calls. It carries the caller's request id, the platform
 * command, an error code and any HttpException, all set by subclasses through protected fields and
 * exposed read-only.
 */
package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * 平台请求结果, requestId为调用时传入的业务标识符, reqCmd为对应的平台命令
 */
public abstract class PlatformResult {
    protected int requestId;
    protected PlatformCmd reqCmd;
    protected int errorCode;
    protected HttpException httpException;

    public int getRequestId() {
        return requestId;
    }

    public PlatformCmd getRequestCommand() {
        return reqCmd;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HttpException getHttpException() {
        return httpException;
    }
}
