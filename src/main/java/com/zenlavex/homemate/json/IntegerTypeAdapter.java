/*
 * Gson TypeAdapter for Integer that writes the value unchanged and, on read, accepts JSON null, a
 * number or a numeric string.
 */
package com.zenlavex.homemate.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads integers that the server may also send as text; empty text reads as 0.
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (in.peek() == JsonToken.STRING) {
            String value = in.nextString();
            // " 12 " trims to 12; text that is not an integer after trimming makes Integer.valueOf
            // throw NumberFormatException.
            return value.isEmpty() ? 0 : Integer.valueOf(value.trim());
        }
        // nextInt throws for a number that is not an int, such as 1.5.
        return in.nextInt();
    }
}
