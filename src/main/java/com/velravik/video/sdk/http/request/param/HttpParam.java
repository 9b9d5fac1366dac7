package com.velravik.video.sdk.http.request.param;

/**
 * 请求参数
 */
public interface HttpParam {
}
