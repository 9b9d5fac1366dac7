/*
 * Posts a logout request carrying the given token and reports the outcome through the abstract
 * onLogoutResult, once per response. A successful HTTP response is parsed as JSON for errorCode
 * and errorMessage. An empty body or unparsable JSON yields errorCode 1 with an empty message, and
 * an HTTP failure yields 258. Subclasses supply onLogoutResult to act on the code.
 */
package com.zenlavex.homemate.model;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogoutModel {

    private static final String TAG = LogoutModel.class.getSimpleName();

    /**
     * @Description 退出方法
     */
    public void logout(String token) {
        AppLogger.getCommDebugLogger().info("startlogout");
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 20000 is 20 seconds.
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("Content-Type", "multipart/form-data");
        params.put("token", token);
        client.post("https://service.example/logout", params, new AsyncHttpResponseHandler
                () {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResult = new String(responseBody);
                AppLogger.getCommDebugLogger().debug(strResult);
                String msg = "";
                // Default code 1 is what the callback gets if the body is empty or holds no
                // readable errorCode.
                int errorCode = 1;
                if (strResult.length() == 0) {
                    onLogoutResult(errorCode, msg);
                } else {
                    JSONObject jsonObject = null;
                    try {
                        // On a parse failure jsonObject stays null, and the code falls through to
                        // report the defaults.
                        jsonObject = new JSONObject(strResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().exception(e);
                    }
                    if (jsonObject != null) {
                        try {
                            // If errorCode parses but errorMessage does not, the parsed code is
                            // reported with the empty message.
                            errorCode = jsonObject.getInt("errorCode");
                            msg = jsonObject.getString("errorMessage");
                            AppLogger.getCommDebugLogger().debug(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().exception(e);
                        }
                    }
                    onLogoutResult(errorCode, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                AppLogger.getCommDebugLogger().debug("接口访问失败，statusCode为：" + statusCode);
                // Any HTTP failure, whatever its status code, is reported as 258 with an empty
                // message.
                onLogoutResult(258, "");
            }
        });

    }

    public abstract void onLogoutResult(int errorCode, String msg);

}
