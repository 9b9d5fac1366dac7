/*
 * Base for turning a response body stream into a value of type T: subclasses read the stream, keep
 * the result in data, and getData returns it, or null before any read.
 */
package com.velravik.video.sdk.http.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * 把响应的数据流解析为数据
 */
public abstract class DataParser<T> {

    protected T data;

    public abstract T readFromStream(InputStream stream, String charSet) throws IOException;

    public T getData() {
        return data;
    }
}
