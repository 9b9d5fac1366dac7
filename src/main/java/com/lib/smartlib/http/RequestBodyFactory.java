/*
 * Builds the request bodies every HTTP call uses. Each one wraps the payload text as dat together
 * with the app key, cid, sid, version and a signature over them. The result is either a
 * url-encoded form or a multipart form with one file part. The static credentials stay empty until
 * HopeSDK.init sets them.
 */
package com.lib.smartlib.http;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.lib.smartlib.http.crypto.RequestSigner;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBodyFactory {
    public static String cid = "";
    public static String sid = "";
    public static String appKey = "";
    private static Gson gson = new Gson();

    /**
     * 构造包含加密参数的RequestBody（application/x-www-form-urlencoded 格式）
     */
    @NonNull
    public static RequestBody buildFormBody(String dat) {
        // len is the payload's Java character count, not its byte count; for example, a payload of
        // {"a":1} gives 7.
        return new FormBody.Builder()
                .add("key", appKey)
                .add("cid",cid)
                .add("sid", sid)
                .add("ver", "1.0")
                .add("des", sign(dat))
                .add("dat", dat)
                .add("len", String.valueOf(dat.length()))
                .build();
    }

    /**
     * 构造包含加密参数的RequestBody（multipart/form-data 格式）
     */
    public static RequestBody buildMultipartBody(String dat, File file, String contentType,
        String fieldName) {
        RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), file);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, file.getName(), fileBody)
                .addFormDataPart("key", appKey)
                .addFormDataPart("cid",cid)
                .addFormDataPart("sid", sid)
                .addFormDataPart("ver", "1.0")
                .addFormDataPart("des", sign(dat))
                .addFormDataPart("dat", dat)
                .addFormDataPart("len", String.valueOf(dat.length()))
                .build();
    }

    private static String sign(String dat) {
        // The version passed to the signer repeats the ver field's literal, so both must change
        // together.
        return RequestSigner.sign(dat,
                               appKey,
                               cid,
                               sid,
                               "1.0");
    }
}
