/*
 * Stores each gateway's model string in the private SharedPreferences file HomeMate_Gateway_Model,
 * keyed per uid. Invalid arguments are ignored without logging: reads return null and writes do
 * nothing.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * ModelCache
 */
public class ModelCache {
    private static final String TAG = ModelCache.class.getSimpleName();

    public static String getModel(Context context, String uid) {
        String model = null;
        if (context != null && !TextUtils.isEmpty(uid)) {
            final String modelKey = buildKey(uid);
            model = context.getSharedPreferences("HomeMate_Gateway_Model", Context.MODE_PRIVATE).getString(modelKey, null);
        }
        return model;
    }

    private static String buildKey(String uid) {
        // For uid abc the key is gatewayCache_model_abc, which keeps it distinct from the IP and
        // MAC keys.
        String key = "gatewayCache" + "_" + "model" + "_" + uid;
        return key;
    }

    public static void saveModel(Context context, String uid, String model) {
        // A null context, empty uid or empty model skips the write, so an existing entry stays as
        // it is.
        if (context == null || TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(model)) {
        } else {
            final String key = buildKey(uid);
            SharedPreferences sharedPreferences = context.getSharedPreferences("HomeMate_Gateway_Model", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, model);
            // The write is synchronous, so getModel sees the new value as soon as this returns.
            editor.commit();
        }
    }
}
