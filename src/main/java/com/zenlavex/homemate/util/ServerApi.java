/*
 * Wraps a few blocking HTTP GET calls. executeGet fetches a URL body as one string, and the other
 * methods build a query URL, call it and read fields from the JSON reply. Network failures are
 * logged and leave an empty body, which every caller then meets as a JSON parse error. Each caller
 * falls back in its own way: null for the token, the code and the tips, and {1, 0} for the online
 * status.
 */
package com.zenlavex.homemate.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装一些服务器接口
 *
 */
public class ServerApi {

    public static String baseUrl = "https://auth-openapi.example/";

    /**
     * 利用http get发送一个请求
     *
     * @param url
     * @return
     */
    public static String executeGet(String url) {

        // Lines are appended without separators, so any line breaks in the body are lost.
        String data = "";
        HttpGet httpGet = new HttpGet(url);
        // A new client is created per call, and the status code is not checked, so the body of a
        // non-200 reply is returned like any other.
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse;
        InputStream in = null;
        BufferedReader buff = null;
        String readline;
        try {
            httpResponse = httpClient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            in = entity.getContent();
            buff = new BufferedReader(new InputStreamReader(in));
            while ((readline = buff.readLine()) != null) {
                data += readline;
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } finally {
            // The stream and the reader are closed in separate try blocks, so a failure closing
            // one still lets the other be closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }

        return data;

    }

    public static String getAccessToken(String familyId) {
        String accessToken = null;
        try {
            // familyId is concatenated into the query as given, without URL-encoding.
            String result = executeGet("https://homemate.example/getToken?familyId=" + familyId);
            AppLogger.getBinLogger().debug("getAccessToken result received");
            // Expects a reply shaped as result.data.accessToken. A missing level throws
            // JSONException, and the method then returns null.
            JSONObject object = new JSONObject(result);
            JSONObject resultObj = object.getJSONObject("result");
            JSONObject dataObj = resultObj.getJSONObject("data");
            accessToken = dataObj.getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        return accessToken;
    }

    public static String getRegistCode(String sn) {
        String code = null;
        try {
            // sn is sent as the phone query parameter, without URL-encoding.
            String result = executeGet("https://homemate.example/regist?phone=" + sn);
            JSONObject object = new JSONObject(result);
            JSONObject resultObj = object.getJSONObject("result");

            code = resultObj.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return code;

    }

    /**
     * 获取tips提示
     *
     * @param language    语言
     * @param tipsVersion tips版本
     * @return
     */
    public static JSONObject getTips(String language, int tipsVersion) {
        try {
            String result = executeGet("http://homemate.example/getTips?language=" + language + "&tipsVersion=" + tipsVersion);
            JSONObject jsonObject = new JSONObject(result);
            // The whole reply object is returned only when errorCode is 0. A non-zero code, a
            // missing errorCode field or an unparsable body gives null.
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                return jsonObject;
            }
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
        return null;
    }


    /**
     * 获取设备在线状态
     *
     * @param uid
     */
    public static int[] getDeviceOnlineStatus(String uid) {
        //拼成的URL
        int[] results = new int[2];
        String result = executeGet("http://homemate.example/getDeviceOnlineStatus?uid=" + uid);
        AppLogger.getCommLogger().debug("result:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorCode = jsonObject.getInt("errorCode");
            // Slot 0 carries the server's errorCode and slot 1 its online value, which is forced
            // to 0 whenever errorCode is non-zero. A reply of {errorCode:0, online:1} gives {0,
            // 1}.
            results[0] = errorCode;
            if (errorCode == 0) {
                int online = jsonObject.getInt("online");
                results[1] = online;
                return results;
            } else {
                results[1] = 0;
                return results;
            }
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
        // Reached only after a parse failure, including the empty body from a failed request, and
        // it yields {1, 0}.
        results[0] = 1;
        results[1] = 0;
        return results;
    }


}
