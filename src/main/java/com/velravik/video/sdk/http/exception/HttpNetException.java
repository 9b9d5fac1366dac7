/*
 * Signals that a request failed at the network level, tagged with a NetException kind that tells a
 * general network error from an unreachable server, plus an optional cause.
 */
package com.velravik.video.sdk.http.exception;

/**
 * 网络异常：服务器不可达或网络错误
 */
public class HttpNetException extends HttpException {

    public enum NetException {
        NetworkError, UnReachable
    }

    private final NetException exceptionType;

    public HttpNetException(NetException type) {
        this(type, null);
    }

    public HttpNetException(NetException type, Throwable cause) {
        // The message is the kind name alone when cause is null, otherwise the name, a colon and
        // the cause's text, such as "UnReachable: " followed by the cause's toString.
        super(ExceptionType.net, type.name() + (cause == null ? "" : ": " + cause), cause);
        this.exceptionType = type;
    }

    public NetException getExceptionType() {
        return exceptionType;
    }
}
