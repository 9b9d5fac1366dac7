/*
 * Receives the outcome of an asynchronous platform request through three methods: success, a
 * server error code, or any other failure carried by an HttpException.
 */
package com.velravik.video.sdk.platform.handler;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * 平台请求的异步回调
 */
public interface PlatformResultHandler {
    /**
     * Both failure methods also receive the PlatformResult, so an implementation can read it on
     * every path, not just on success.
     */
    void onSuccess(PlatformResult result);

    /**
     * @param errorCode 服务器返回的错误码
     */
    void onCommandExecFailure(PlatformResult result, int errorCode);

    /**
     * 参数错误、未登录或网络等其他原因的失败
     */
    void onOtherFailure(PlatformResult result, HttpException exception);
}
