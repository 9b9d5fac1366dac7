/*
 * Wraps an HTTP client and a TCP message channel behind one singleton entry point. init copies the
 * ids and app key into static fields on RequestBodyFactory and starts both transports with the app
 * context, and setDebug passes its flag to both. HTTP calls post to baseUrl plus an api path and
 * report back to an HttpCallback. TCP messages go through MinaTcpManager, and incoming ones reach
 * the registered MsgCallbacks.
 */
package com.lib.smartlib;

import android.content.Context;

import com.lib.smartlib.http.RequestBodyFactory;
import com.lib.smartlib.http.HttpClientManager;
import com.lib.smartlib.callback.HttpCallback;
import com.lib.smartlib.callback.MsgCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HopeSDK {
    private static String TAG = HopeLoginBusiness.class.getSimpleName();

    /**
     * This is read once, when the class loads, so setting the property later has no effect. The
     * api string is appended as is.
     */
    public static final String baseUrl = System.getProperty("hope.server", "https://open.vendor.example");

    /**
     * The holder class creates the instance on the first getInstance call, and class loading makes
     * that creation happen only once.
     */
    private static class SdkHolder {
        private static HopeSDK instance = new HopeSDK();
    }

    public static HopeSDK getInstance() {
        return SdkHolder.instance;
    }

    private HopeSDK() {
    }

    /**
     * This method is static, so it can run before getInstance, and calling it again overwrites the
     * earlier values.
     */
    public static void init(Context appContext, String cid, String sid,
        String appKey) {
        RequestBodyFactory.cid = cid;
        RequestBodyFactory.sid = sid;
        RequestBodyFactory.appKey = appKey;
        HttpClientManager.init(appContext);
        MinaTcpManager.getInstance().init(appContext);
    }

    public static void setDebug(boolean debug) {
        HttpClientManager.setDebug(debug);
        MinaTcpManager.getInstance().setDebug(debug);
    }

    public void addMsgCallback(MsgCallback callback) {
        MinaTcpManager.getInstance().addCallback(callback);
    }

    public String getCID() {
        return RequestBodyFactory.cid;
    }

    /**
     * enqueue returns at once, and the callback then runs on an OkHttp worker thread.
     */
    public void httpSend(String api, String content, final HttpCallback callback) {
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();

        Request request = new Request.Builder()
                .url(baseUrl + api)
                .post(RequestBodyFactory.buildFormBody(content))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception's string form reaches the caller.
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 请求成功时，可使用本方法获取服务器返回的数据
                String result = response.body().string();
                // This is reached for any HTTP status, so a 404 or 500 body also arrives as a
                // success.
                callback.onSuccess(result);
            }
        });
    }

    /**
     * The flow matches httpSend, but the body is multipart and carries the file with the content.
     */
    public void httpSendWithImage(String api, String content, File file, String mediaType, String
        fileName, final HttpCallback callback) {
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
        Request request = new Request.Builder()
                .url(baseUrl + api)
                .post(RequestBodyFactory.buildMultipartBody(content, file, mediaType, fileName))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onSuccess(response.body().string());
            }
        });
    }

    public void removeMsgCallback(MsgCallback callback) {
        MinaTcpManager.getInstance().removeCallback(callback);
    }


    public void tcpSend(int mId, String content) {
        MinaTcpManager.getInstance().send(mId, content);
    }
}
