/*
 * Caches a gateway's model string per uid in the HomeMate_Gateway preferences file, under
 * "gatewayCache_model_" plus the uid. Reads fall back to ModelCache when this file has nothing for
 * the uid. A cleared entry can therefore still resolve through that second source.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.cache.ModelCache;

public class GatewayCachePrefs {

    /**
     * 保存网关的model
     */
    public static void setGatewayCache(String uid, String model) {
        Context context = ViHomeApplication.getAppContext();
        // Both uid and model must be non-empty; otherwise only a warning is logged and the old
        // value stays.
        if (!StringUtil2.isEmpty(uid) && !StringUtil2.isEmpty(model)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("HomeMate_Gateway", Context.MODE_PRIVATE).edit();
            editor.putString(gatewayCacheKey(uid), model);
            editor.commit();
        } else {
            AppLogger.getCommLogger().warn("uid is empty or uid is empty.");
        }
    }

    public static void clearGatewayCache(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (!StringUtil2.isEmpty(uid)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("HomeMate_Gateway", Context.MODE_PRIVATE).edit();
            // Removes only this uid's entry; other gateways' models are kept.
            editor.remove(gatewayCacheKey(uid));
            editor.commit();
        } else {
            AppLogger.getCommLogger().warn("uid is empty.");
        }
    }


    public static String getGatewayCache(String uid) {
        String model = null;
        // Reads go through getContext, while both writers use getAppContext.
        Context context = ViHomeApplication.getContext();
        if (context != null && !StringUtil2.isEmpty(uid)) {
            model = context.getSharedPreferences("HomeMate_Gateway", Context.MODE_PRIVATE).getString(gatewayCacheKey(uid), null);
            // An empty or missing entry triggers the ModelCache lookup, and its result is returned
            // unchanged.
            if (StringUtil2.isEmpty(model)) {
                model = ModelCache.getModel(context, uid);
            }
        } else {
            AppLogger.getCommLogger().warn("context is null or uid is empty.");
        }
        return model;
    }

    private static String gatewayCacheKey(String uid) {
        return "gatewayCache_model_" + uid;
    }
}
