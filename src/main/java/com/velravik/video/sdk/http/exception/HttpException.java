/*
 * Base for HTTP errors. It records which category caused the error, client, net or server,
 * alongside the message and the cause.
 */
package com.velravik.video.sdk.http.exception;

/**
 * Http请求异常的基类，按来源分为客户端、网络、服务器三类
 */
public abstract class HttpException extends Exception {

    public enum ExceptionType {
        client, net, server
    }

    private final ExceptionType type;

    /**
     * Protected, so the category is fixed by a subclass constructor, as HttpClientException does
     * with client.
     */
    protected HttpException(ExceptionType type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
