/*
 * Sends the location and time offsets to a remote endpoint as one GET request through the app's
 * Volley queue. It passes the server's errorCode and errorMessage to the abstract onCityIdResult.
 * uploadLocation assembles the URL and delegates to request, which replaces spaces, logs a masked
 * copy and queues the call. Subclasses receive the outcome on the Volley callback.
 */
package com.zenlavex.homemate.model;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询城市ID
 */
public abstract class CityIdRequest {
    private static final String TAG = CityIdRequest.class.getSimpleName();

    public void uploadLocation(String userName, String token, String longitude, String latitude, String country, String state, String city, int timeOffset, int zoneOffset) {
        // Only userName, country, city and state go through Uri.encode. The token, coordinates,
        // familyId and offsets are appended as they are, and the family id is read from
        // FamilyManager at call time.
        String url = "http://api.example/uploadIocation/uploadLocation?userName=" + Uri.encode(userName) + "&token=" + token + "&longitude=" + longitude
                + "&latotide=" + latitude + "&country=" + Uri.encode(country) + "&familyId=" + FamilyManager.getCurrentFamilyId() + "&city=" + Uri.encode(city) + "&state=" + Uri.encode(state)
                + "&timeOffset=" + timeOffset + "&zoneOffset=" + zoneOffset;
        request(url);
    }

    public void request(String url) {
        // 防止uri中包含空格
        if (!TextUtils.isEmpty(url)) {
            // Any remaining space, for example inside an unencoded value, becomes %20; a null or
            // empty url skips this step.
            url = url.replaceAll(" ", "%20");
        }

        // 日志中隐藏token
        AppLogger.getCommLogger().debug("url:" + (url == null ? null : url.replaceAll("token=[^&]*", "token=***")));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url
                , null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            private void handleResponse(JSONObject response) {
                if (response != null) {
                    // getInt and getString throw when a key is missing, so the defaults hold. A
                    // missing errorCode gives 1 with a null message; errorCode present without
                    // errorMessage gives the parsed code and null. A null response never calls
                    // onCityIdResult.
                    int errorCode = 1;
                    String errorMessage = null;
                    try {
                        errorCode = response.getInt("errorCode");
                        errorMessage = response.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }

                    onCityIdResult(errorCode, errorMessage);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getCommDebugLogger().error("onFailure()-获取城市id失败");

                // Every Volley error is reported as result 1 with an empty string.
                onCityIdResult(1, "");
            }
        });

        // 设置超时时间为20秒
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        // The policy set just before gives a 20 s timeout with no retries.
        ViHomeApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * The second argument receives the server's errorMessage field, or "" on a network error.
     */
    public abstract void onCityIdResult(int result, String cityId);
}
