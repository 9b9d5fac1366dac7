/*
 * Holds everything needed to send one HTTP request: URL, parameters, body, method, headers, data
 * parser and the retry and resend counters, with most setters returning this for chaining.
 * Defaults are worked out when asked for: the method follows from whether a body is set, and a
 * StringParser is created and kept on the first getDataParser call. A connection registered
 * through setConnection can be cut by abort. Both the abort flag and the connection are volatile,
 * so a value written on one thread is seen on another.
 */
package com.velravik.video.sdk.http.request;

import android.text.TextUtils;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.parser.DataParser;
import com.velravik.video.sdk.http.parser.StringParser;
import com.velravik.video.sdk.http.request.content.HttpBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.request.param.HttpParam;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

/**
 * Http请求：地址、请求体、请求头、方法及重试/重发次数
 */
public class Request {

    private String url;
    private HttpParam params;
    private DataParser<?> dataParser;
    private HttpBody httpBody;
    private HttpMethod method;
    private LinkedHashMap<String, String> headers;
    /**
     * These three counters default to 0; this class only stores them and applies no limits or
     * checks.
     */
    private int retryMaxTimes;
    private int reSendTimes;
    private int maxReSendTimes;
    private volatile boolean aborted;
    private volatile HttpURLConnection connection;

    public Request(String urlString, HttpParam params, DataParser<?> parser, HttpBody contentBody, HttpMethod method) {
        this.url = urlString;
        this.params = params;
        this.dataParser = parser;
        this.httpBody = contentBody;
        this.method = method;
    }

    public Request(String urlString, HttpParam params) {
        this(urlString, params, null, null, null);
    }

    public Request(String urlString) {
        this(urlString, null);
    }

    /**
     * Throws a parameter ClientException instead of returning, so a caller never receives a null
     * or empty URL.
     */
    public String getUrl() throws HttpClientException {
        if (TextUtils.isEmpty(url)) {
            throw new HttpClientException(HttpClientException.ClientException.ParameterException);
        }
        return url;
    }

    public Request setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpBody getHttpBody() {
        return httpBody;
    }

    public Request setHttpBody(HttpBody contentBody) {
        this.httpBody = contentBody;
        return this;
    }

    /**
     * 未指定方法时，有请求体用Post，否则用Get
     */
    public HttpMethod getMethod() {
        if (method == null) {
            // Nothing is stored here. For example, a request built with only a URL and later given
            // a StringBody reports Post, and setting the body back to null makes it report Get
            // again.
            return httpBody != null ? HttpMethod.Post : HttpMethod.Get;
        }
        return method;
    }

    public Request setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * 未指定解析器时按字符串解析
     */
    public DataParser<?> getDataParser() {
        if (dataParser == null) {
            // The created parser is kept, so later calls, including Response.getDataParser, share
            // one instance and the data it parsed.
            dataParser = new StringParser();
        }
        return dataParser;
    }

    public Request setDataParser(DataParser<?> dataParser) {
        this.dataParser = dataParser;
        return this;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Stores the given map itself, not a copy, so later addHeader calls write into the caller's
     * map.
     */
    public Request setHeaders(LinkedHashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Request addHeader(String key, String value) {
        // The map is created only on the first add and keeps insertion order. Putting an existing
        // key again replaces its value but keeps its original position.
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }

    public int getRetryMaxTimes() {
        return retryMaxTimes;
    }

    public Request setRetryMaxTimes(int retryMaxTimes) {
        this.retryMaxTimes = retryMaxTimes;
        return this;
    }

    public int getReSendTimes() {
        return reSendTimes;
    }

    /**
     * Unlike most setters in this class, this one and setMaxReSendTimes return void and cannot be
     * chained.
     */
    public void setReSendTimes(int reSendTimes) {
        this.reSendTimes = reSendTimes;
    }

    public int getMaxReSendTimes() {
        return maxReSendTimes;
    }

    public void setMaxReSendTimes(int maxReSendTimes) {
        this.maxReSendTimes = maxReSendTimes;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * 中止请求：断开正在进行的连接
     */
    public void abort() {
        // The flag is set first, so a request with no connection registered yet is still marked
        // aborted and isAborted reports it.
        aborted = true;
        // The volatile field is read once into a local, so a concurrent setConnection(null)
        // between the null check and disconnect cannot cause a NullPointerException.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
