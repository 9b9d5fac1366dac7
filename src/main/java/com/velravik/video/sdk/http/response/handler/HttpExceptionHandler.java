/*
 * Sorts a failure into one of three abstract callbacks by its exception class, so subclasses
 * handle client, network and server errors apart. handleException is the only entry point. It
 * pulls the type enum, and for server errors also the HTTP status, off the exception before the
 * call. Exceptions outside these three classes are wrapped so that they still reach a callback.
 */
package com.velravik.video.sdk.http.response.handler;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpServerException;

public abstract class HttpExceptionHandler {

    /**
     * A null exception calls no callback. Any other exception reaches exactly one callback. The
     * handler itself is returned so a call can be chained.
     */
    public HttpExceptionHandler handleException(Exception e) {
        if (e != null) {
            if (e instanceof HttpClientException) {
                HttpClientException clientException = (HttpClientException) e;
                onClientException(clientException, clientException.getExceptionType());
            } else if (e instanceof HttpNetException) {
                HttpNetException netException = (HttpNetException) e;
                onNetException(netException, netException.getExceptionType());
            } else if (e instanceof HttpServerException) {
                HttpServerException serverException = (HttpServerException) e;
                onServerException(serverException, serverException.getExceptionType(), serverException.getHttpStatus());
            } else {
                // Any other exception, such as an IOException, is wrapped in an
                // HttpClientException and reported through the client callback, so callers never
                // see a fourth category.
                HttpClientException clientException = new HttpClientException(e);
                onClientException(clientException, clientException.getExceptionType());
            }
        }
        return this;
    }


    protected abstract void onClientException(HttpClientException exception,
                                              HttpClientException.ClientException exceptionType);

    protected abstract void onNetException(HttpNetException exception,
                                           HttpNetException.NetException exceptionType);

    protected abstract void onServerException(HttpServerException exception,
                                              HttpServerException.ServerException exceptionType, HttpStatus httpStatus);
}
