/*
 * Reads the whole response stream into memory and decodes it as one string in the given charset.
 */
package com.velravik.video.sdk.http.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把响应解析为字符串
 */
public class StringParser extends DataParser<String> {

    @Override
    public String readFromStream(InputStream stream, String charSet) throws IOException {
        // Bytes are collected first and decoded once at the end, so a multi-byte character split
        // across two 4096-byte reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = stream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The result is kept in data for later getData calls; an unknown charset name throws
        // UnsupportedEncodingException, which is an IOException, and an empty stream gives "".
        data = out.toString(charSet);
        return data;
    }
}
