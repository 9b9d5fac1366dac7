/*
 * Abstract JSON facade. getInstance lazily creates and caches a GsonJsonParser, so every caller
 * shares that single parser and its Gson configuration.
 */
package com.zenlavex.homemate.json;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description: gson解析
 */
public abstract class JsonParser2 {

    private static JsonParser2 instance;

    public static JsonParser2 getInstance() {
        if (instance == null) {
            instance = new GsonJsonParser();
        }
        return instance;
    }

    public abstract <T> T fromJson3(String json, Class<T> type);

    public abstract <T> T fromJson2(String json, Type type);

    public abstract String toJson2(Object object);

    public abstract <T> List<T> fromJsonList(String json, Class<T[]> tClass);


}
