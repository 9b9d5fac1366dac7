/*
 * Text request body that encodes its string in a named charset and labels it with a MIME type plus
 * that charset; the one-argument form uses text/plain and UTF-8.
 */
package com.velravik.video.sdk.http.request.content;

import java.nio.charset.Charset;

/**
 * 字符串请求体
 */
public class StringBody extends HttpBody {

    public String string;
    protected String charset;

    public StringBody(String string) {
        this(string, "text/plain", "UTF-8");
    }

    public StringBody(String string, String mimeType, String charset) {
        this.string = string;
        this.charset = charset;
        // For example, ("x", "application/json", "UTF-8") gives contentType "application/json;
        // charset=UTF-8".
        this.contentType = mimeType + "; charset=" + charset;
    }

    @Override
    public byte[] getBytes() {
        // The string is encoded again on every call. A null string throws NullPointerException,
        // and an unknown charset name makes Charset.forName throw.
        return string.getBytes(Charset.forName(charset));
    }

    @Override
    public String toString() {
        return string;
    }
}
