/*
 * Fetches an account's icon from the icon server with an asynchronous form POST and reports the
 * outcome through onIconResult, which subclasses implement. fetchAccountIcon builds the request.
 * Its response handler turns a JSON reply or an HTTP failure into a file value, an error code and
 * a message. cancelRequests stops whatever the latest client still has in flight. The server base
 * is IconUploadRequest.ICON_SERVER, which the upload requests also use.
 */
package com.zenlavex.homemate.model.icon;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.util.AppLogger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取账号头像
 */
public abstract class AccountIconRequest {

    /**
     * Kept as a field only so cancelRequests can reach it; each fetch replaces it, so cancelling
     * reaches only the latest fetch's client.
     */
    private AsyncHttpClient client;

    public void fetchAccountIcon(String source, String userName, String sessionId) {
        client = new AsyncHttpClient();
        // Milliseconds, so 20 seconds.
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        AppLogger.getCommDebugLogger().debug("source:" + source + ",userName:" + userName);
        client.post(IconUploadRequest.ICON_SERVER + "/getAccountIcon", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                AppLogger.getCommDebugLogger().info(result);
                // An empty body is reported as error code 1 with empty strings.
                if (result.length() == 0) {
                    onIconResult("", 1, "");
                } else {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().exception(e);
                    }
                    // These defaults are reported when the body is not valid JSON or a key is
                    // missing. getInt and getString throw on a missing key and the keys are read
                    // in order, so a reply without "file" keeps its errorCode but leaves
                    // errorMessage empty.
                    int errorCode = 1;
                    String uploadResult = "";
                    String errorMessage = "";
                    if (json != null) {
                        try {
                            errorCode = json.getInt("errorCode");
                            uploadResult = json.getString("file");
                            errorMessage = json.getString("errorMessage");
                            AppLogger.getCommDebugLogger().info(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().exception(e);
                        }
                    }
                    onIconResult(uploadResult, errorCode, errorMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                AppLogger.getCommDebugLogger().info("接口访问失败，statusCode为：" + statusCode);
                // Every HTTP-level failure becomes the fixed code 258, whatever statusCode was.
                onIconResult("", 258, "");
            }
        });
    }

    public abstract void onIconResult(String iconUrl, int errorCode, String errorMessage);

    public void cancelRequests() {
        AppLogger.getCommLogger().debug("Cancel all request.");
        // Null until the first fetch, so cancelling before any fetch does nothing.
        if (client != null) {
            client.cancelAllRequests(true);
        }
    }
}
