/*
 * Process-wide wrapper around Gson. get() returns one shared instance created when the class
 * loads.
 */
package com.velravik.video.sdk.http.data;

import com.google.gson.Gson;

/**
 * Json与对象之间的转换
 */
public class Json {

    private static final Json json = new Json();

    /**
     * One Gson is reused for every conversion; Gson instances can be shared across threads.
     */
    private final Gson gson = new Gson();

    public static Json get() {
        return json;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T toObject(String s, Class<T> clazz) {
        return gson.fromJson(s, clazz);
    }
}
