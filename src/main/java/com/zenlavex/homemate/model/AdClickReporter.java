/*
 * Reports an advertisement click to a remote endpoint as one HTTP request through the
 * application's Volley queue. The static reportAdClick creates a throwaway reporter whose listener
 * only logs the outcome. A caller that wants the result creates an instance, calls setListener and
 * then sendClickRequest. sendClickRequest builds the query string, appends it to the base from
 * AdClickUrl and queues the request. The response or error callback then turns the reply into an
 * (errorCode, errorMessage) pair for the listener.
 */
package com.zenlavex.homemate.model;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeUtil;

import org.json.JSONObject;

public class AdClickReporter {

    /**
     * May stay null: both callbacks check it before calling, so a reporter without a listener
     * still sends the request.
     */
    private ResultListener listener;

    /**
     * The result is only logged here, so the caller never learns whether the click was recorded.
     */
    public static void reportAdClick(int advId, int viewId) {
        AdClickReporter adClickReporter = new AdClickReporter();
        adClickReporter.setListener(new ResultListener() {
            @Override
            public void onResult(int errorCode, String errorMessage) {
                AppLogger.getDevLoggerK().info("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
            }
        });
        adClickReporter.sendClickRequest(advId, viewId);
    }

    public void sendClickRequest(int advId, int viewId) {
        // url地址
        StringBuilder strBuf = new StringBuilder();
        // Produces "?userId=..&advId=..&viewId=..&clickTime=.." in this fixed order; clickTime
        // comes from TimeUtil.getCurrentSeconds(), so it is in seconds.
        strBuf.append("?");
        strBuf.append(buildParam("userId", UserPrefs.getCurrentUserId(ViHomeApplication.getContext())));
        strBuf.append("&");
        strBuf.append(buildParam("advId", advId));
        strBuf.append("&");
        strBuf.append(buildParam("viewId", viewId));
        strBuf.append("&");
        strBuf.append(buildParam("clickTime", TimeUtil.getCurrentSeconds()));
        String strUrl = AdClickUrl.getUrl() + strBuf.toString();
        AppLogger.getCommDebugLogger().debug("strUrl=" + strUrl);

        // Volley's JsonObjectRequest issues a GET when the body is null, so all data travels in
        // the URL built above.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strUrl, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            private void handleResponse(JSONObject response) {
                // A null response is reported as errorCode 1 with a null message. For a non-null
                // reply, optInt falls back to 0 and optString to "" when a key is missing, so a
                // reply without errorCode reads as 0.
                int errorCode = 1;
                String errorMessage = null;
                if (response != null) {
                    errorCode = response.optInt("errorCode");
                    errorMessage = response.optString("errorMessage");
                    AppLogger.getCommDebugLogger().debug("response=" + response);
                } else {
                    AppLogger.getCommLogger().error("response is null");
                }

                // 监听model层结果返回
                if (listener != null) {
                    listener.onResult(errorCode, errorMessage);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getCommDebugLogger().error("error=" + error);

                // 监听model层结果返回
                if (listener != null) {
                    // Any Volley error reaches the listener as code 1 with an empty message; the
                    // VolleyError details are only logged.
                    listener.onResult(1, "");
                }
            }
        });

        // 设置超时时间为10秒
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
        // The retry policy set just before gives a 10 s timeout, zero retries and a backoff
        // multiplier of 1, so a slow server produces exactly one error callback.
        ViHomeApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Joins key and value as "key=value" using the value's String.valueOf form; no URL encoding is
     * applied here.
     */
    private String buildParam(String key, Object value) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key);
        stringBuilder.append("=");
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(int errorCode, String errorMessage);
    }
}
