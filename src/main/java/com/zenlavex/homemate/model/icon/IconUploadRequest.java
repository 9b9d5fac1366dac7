/*
 * Uploads a family icon or an account icon to the icon server as a form post and reports the
 * server's reply through the abstract onIconResult. Each upload method fills a RequestParams with
 * its identifiers, the file under "data" and its md5. It then hands off to postIconRequest, which
 * owns the HTTP call and the parsing of the reply. The reply key that holds the icon differs by
 * endpoint, so postIconRequest chooses it by comparing the URL.
 */
package com.zenlavex.homemate.model.icon;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.util.AppLogger;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传家庭图标或账号头像
 */
public abstract class IconUploadRequest {

    /** The icon server (setting homemate.icon.server). */
    static final String ICON_SERVER = System.getProperty("homemate.icon.server", "https://api.example");

    public void uploadFamilyIcon(String familyId, String sessionId, File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("familyId", familyId);
        params.put("sessionId", sessionId);
        // If the file cannot be opened, the exception is only logged and the request still goes
        // out without a "data" part.
        try {
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        params.put("md5", md5);
        postIconRequest(ICON_SERVER + "/modifyFamilyIcon", params);
    }

    public void uploadAccountIcon(String source, String userName, String sessionId, String picType, File file, String md5) {
        RequestParams params = new RequestParams();
        // RequestParams.put adds this as one more form field, like the values below it, not as an
        // HTTP header.
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        params.put("picType", picType);
        try {
            // Same handling as the family upload: an unreadable file leaves out "data" but the
            // post still happens.
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        params.put("md5", md5);
        postIconRequest(ICON_SERVER + "/modifyAccountIcon", params);
    }

    /**
     * A new client is created for each call and not kept, so these uploads have no cancel path in
     * this class. url is final because the response handler reads it.
     */
    public void postIconRequest(final String url, RequestParams params) {
        AppLogger.getCommLogger().debug("url:" + url);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Milliseconds, so 60 seconds.
        httpClient.setTimeout(60000);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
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
                    // Reported as is when the body is not JSON or a key is missing before it is
                    // read.
                    int returnCode = 1;
                    String uploadResult = "";
                    String errorMessage = "";
                    if (json != null) {
                        try {
                            returnCode = json.getInt("errorCode");
                            // Only the family endpoint reads "pic", through optString, which gives
                            // "" when the key is absent. Every other URL reads "file" through
                            // getString, which throws when it is absent and so also skips
                            // errorMessage. The match ignores case but needs the exact ICON_SERVER
                            // prefix.
                            if (url.equalsIgnoreCase(ICON_SERVER + "/modifyFamilyIcon")) {
                                uploadResult = json.optString("pic");
                            } else {
                                uploadResult = json.getString("file");
                            }
                            errorMessage = json.getString("errorMessage");
                            AppLogger.getCommDebugLogger().info(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().exception(e);
                        }
                    }
                    onIconResult(uploadResult, returnCode, errorMessage);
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
}
