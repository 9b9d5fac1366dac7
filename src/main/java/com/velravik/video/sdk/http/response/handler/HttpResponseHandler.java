/*
 * Splits a raw response into success or failure based only on whether it carries an exception. The
 * status and headers are handed to the success callback without any check of the status code.
 */
package com.velravik.video.sdk.http.response.handler;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.response.Response;

public abstract class HttpResponseHandler {

    public HttpResponseHandler handleResponse(Response response) {
        if (response != null) {
            HttpException exception = response.getException();
            if (exception == null) {
                // A response with no exception counts as success whatever its HTTP status is, so
                // subclasses must check httpStatus themselves.
                onSuccess(response, response.getHttpStatus(), response.getHeaders());
            } else {
                onFailure(response, exception);
            }
        }
        // A null response calls neither callback.
        return this;
    }

    protected abstract void onSuccess(Response response, HttpStatus httpStatus, NameValuePair[] headers);

    protected abstract void onFailure(Response response, HttpException exception);
}
