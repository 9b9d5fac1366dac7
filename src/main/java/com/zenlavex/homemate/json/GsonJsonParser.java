/*
 * Gson-backed implementation of JsonParser2. Every call goes through one lazily built Gson
 * instance with IntegerTypeAdapter registered. fromJsonList parses into a typed array and wraps it
 * as a list, which is why callers pass an array class such as Foo[].class.
 */
package com.zenlavex.homemate.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class GsonJsonParser extends JsonParser2 {

    private Gson gson;

    @Override
    public String toJson2(Object object) {

        return getGson().toJson(object);
    }

    @Override
    public <T> T fromJson3(String json, Class<T> type) {

        return getGson().fromJson(json, type);
    }

    @Override
    public <T> T fromJson2(String json, Type type) {

        return getGson().fromJson(json, type);
    }

    public <T> T[] fromJsonArray(String json, Class<T[]> tClass) {

        return getGson().fromJson(json, tClass);
    }

    @Override
    public <T> List<T> fromJsonList(String json, Class<T[]> tClass) {

        // Arrays.asList returns a fixed-size list backed by the parsed array, so add or remove on
        // the result throws UnsupportedOperationException.
        return Arrays.asList(fromJsonArray(json, tClass));
    }

    /**
     * Built on first use and reused afterwards.
     */
    private Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonb = new GsonBuilder();
            // The adapter is registered for both the boxed and primitive int types, so int fields
            // and Integer fields are parsed the same way.
            gsonb.registerTypeAdapter(Integer.class,
                    new IntegerTypeAdapter());
            gsonb.registerTypeAdapter(int.class,
                    new IntegerTypeAdapter());
            gson = gsonb.create();
        }
        return gson;
    }
}
