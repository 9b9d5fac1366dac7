/*
 * Binds a music device to the account with a blocking POST to the server's binding endpoint and
 * hands back the raw response text.
 */
package com.zenlavex.homemate.device.HopeMusic.factory;

import com.google.gson.JsonObject;
import com.lib.smartlib.HopeSDK;
import com.lib.smartlib.http.HttpClientManager;
import com.lib.smartlib.http.RequestBodyFactory;
import com.zenlavex.homemate.util.AppLogger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 背景音乐服务器的HTTP请求
 */
public class HttpRequestFactory {

    /**
     * 把设备绑定到当前账号（同步请求，不可在主线程调用）
     *
     * @return 服务器返回的内容，失败时为null
     */
    public static String deviceBinding(String token, String comName, String deviceSN, String deviceCata,
                                       String deviceName, String playerType, long parentId) {
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("comName", comName);
        json.addProperty("deviceSN", deviceSN);
        json.addProperty("deviceCata", deviceCata);
        json.addProperty("deviceName", deviceName);
        json.addProperty("playerType", playerType);
        json.addProperty("parentId", parentId);
        // The JSON text is passed to RequestBodyFactory.buildFormBody to form the POST body.
        Request request = new Request.Builder()
                .url(HopeSDK.baseUrl + "/hopeApi/device/binding")
                .post(RequestBodyFactory.buildFormBody(json.toString()))
                .build();
        // The body text is returned whatever the HTTP status, so the caller must read the server's
        // own result; only exceptions, such as a network failure, are logged and give null.
        try {
            Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
            return response.body() == null ? null : response.body().string();
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
            return null;
        }
    }
}
