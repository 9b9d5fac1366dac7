/*
 * Serializes any object to JSON through the shared Json instance and sends the result as an
 * application/json string body encoded in UTF-8.
 */
package com.velravik.video.sdk.http.request.content;

import com.velravik.video.sdk.http.data.Json;

/**
 * 把对象转为json字符串作为请求体
 */
public class JsonBody extends StringBody {

    public JsonBody(Object obj) {
        super(Json.get().toJson(obj), "application/json", "UTF-8");
    }
}
