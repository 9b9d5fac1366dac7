/*
 * Reports a request that got an answer from the server but an unwanted status, keeping the
 * ServerError kind and the HttpStatus so callers can inspect the code that came back.
 */
package com.velravik.video.sdk.http.exception;

import com.velravik.video.sdk.http.data.HttpStatus;

/**
 * 服务器异常：服务器返回了非2xx的状态码
 */
public class HttpServerException extends HttpException {

    public enum ServerException {
        ServerError
    }

    private final ServerException exceptionType;
    private final HttpStatus httpStatus;

    public HttpServerException(ServerException type, HttpStatus httpStatus) {
        // The message joins the kind name and the status's text, and the cause is always null.
        super(ExceptionType.server, type.name() + ": " + httpStatus, null);
        this.exceptionType = type;
        this.httpStatus = httpStatus;
    }

    public ServerException getExceptionType() {
        return exceptionType;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
