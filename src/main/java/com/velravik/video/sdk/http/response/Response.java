/*
 * Result of one Request: status, headers and any HttpException are filled in through setters, and
 * the body's parsed value is read back through the request's DataParser. isSuccess combines those
 * fields, and getString and getObject give the parsed data as text or as an object converted from
 * JSON.
 */
package com.velravik.video.sdk.http.response;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.Json;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.parser.DataParser;
import com.velravik.video.sdk.http.request.Request;

/**
 * Http响应：状态、响应头、解析后的数据或异常
 */
public class Response {

    /**
     * Parser access goes through this request, so a request with no parser set gets a StringParser
     * created on the first read.
     */
    private final Request request;
    private HttpStatus httpStatus;
    private NameValuePair[] headers;
    private HttpException exception;

    public Response(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    public NameValuePair[] getHeaders() {
        return headers;
    }

    public void setHeaders(NameValuePair[] headers) {
        this.headers = headers;
    }

    public HttpException getException() {
        return exception;
    }

    public void setException(HttpException exception) {
        this.exception = exception;
    }

    public DataParser<?> getDataParser() {
        return request.getDataParser();
    }

    /**
     * 无异常且状态码为2xx时为成功
     */
    public boolean isSuccess() {
        // All three conditions must hold. A recorded exception means failure even when a status
        // was set, and a null status also means failure.
        return exception == null && httpStatus != null && httpStatus.isSuccess();
    }

    public String getString() {
        // Uses the data's toString, so a parser of any type yields text; the result is null until
        // the parser has read a stream.
        Object data = getDataParser().getData();
        return data == null ? null : data.toString();
    }

    /**
     * 把响应字符串按json转为对象，无数据或无法转换时返回null
     */
    public <T> T getObject(Class<T> clazz) {
        String s = getString();
        if (s == null) {
            return null;
        }
        // Any RuntimeException thrown by the conversion becomes null instead of reaching the
        // caller, so null can mean either no data or data that could not be converted.
        try {
            return Json.get().toObject(s, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Calls getString, so printing a response whose request has no parser also creates and
        // keeps a StringParser on that request.
        return "Response{status=" + httpStatus + ", exception=" + exception + ", data=" + getString() + "}";
    }
}
