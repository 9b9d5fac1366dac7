/*
 * Stores each gateway's host IP in the private SharedPreferences file HomeMate_Gateway_Host, under
 * a key built from the uid. Every successful save is also put into the in-process MemoryCache.
 * getHostIp reads only from SharedPreferences, and because saveHostIp commits synchronously, a
 * value is readable as soon as saveHostIp returns.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.searchgateway.codec.MemoryCache;
import com.zenlavex.searchgateway.util.LogUtil;

/**
 * 对网关ip的缓存
 */
public class HostIpCache {
    private static final String TAG = HostIpCache.class.getSimpleName();

    public static String getHostIp(Context context, String uid) {
        String ip = null;
        if (context == null || TextUtils.isEmpty(uid)) {
            LogUtil.warn(TAG, "context:" + context + ",uid:" + uid);
        } else {
            // Returns null when no IP has been saved for this uid.
            ip = context.getSharedPreferences("HomeMate_Gateway_Host", Context.MODE_PRIVATE).getString(buildKey(uid), null);
            LogUtil.info(TAG, "Get " + uid + " hub ip " + ip);
        }
        return ip;
    }

    private static String buildKey(String uid) {
        // For uid abc the key is gatewayCache_ip_abc; reads and writes both go through this
        // builder, so they always agree.
        String key = "gatewayCache" + "_" + "ip" + "_" + uid;
        return key;
    }

    public static void saveHostIp(Context context, String uid, String ip) {
        // A null or empty uid or ip is only logged, so a stored IP is never overwritten with an
        // empty value.
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(ip)) {
            LogUtil.warn(TAG, "context:" + context + ",uid:" + uid + ",ip:" + ip);
        } else {
            // 同时保存到内存缓存
            MemoryCache.put(context, uid, ip);

            final String key = buildKey(uid);
            SharedPreferences sharedPreferences = context.getSharedPreferences("HomeMate_Gateway_Host", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, ip);
            // commit writes to disk on the calling thread before returning, rather than queuing
            // the write as apply would.
            editor.commit();

            LogUtil.info(TAG, "Save " + uid + " hub ip " + ip);
        }
    }
}
