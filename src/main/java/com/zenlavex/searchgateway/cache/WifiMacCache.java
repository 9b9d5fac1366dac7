/*
 * Stores each gateway's Wi-Fi MAC in the private SharedPreferences file HomeMate_Gateway_WIFI_MAC,
 * keyed per uid. It follows the same silent-skip rules as the other gateway caches: invalid input
 * gives null on read and no write on save.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 网关Wifi Mac地址缓存类
 */
public class WifiMacCache {

	public static String getWifiMac(Context context, String uid) {
		String wifiMac = null;
		// A null context or empty uid returns null without touching preferences.
		if (context == null || TextUtils.isEmpty(uid)) {
		} else {
			final String key = buildKey(uid);
			SharedPreferences sharedPreferences = context.getSharedPreferences("HomeMate_Gateway_WIFI_MAC",
					Context.MODE_PRIVATE);
			wifiMac = sharedPreferences.getString(key, null);
		}
		return wifiMac;
	}
	
	public static void saveWifiMac(Context context, String uid, String wifiMac) {
		// An empty MAC is never stored, so an existing entry is kept.
		if (context == null || TextUtils.isEmpty(uid)
				|| TextUtils.isEmpty(wifiMac)) {
		} else {
			final String key = buildKey(uid);
			SharedPreferences sharedPreferences = context.getSharedPreferences("HomeMate_Gateway_WIFI_MAC",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, wifiMac);
			editor.commit();
		}
	}

	private static String buildKey(String uid) {
		// For uid abc the key is gatewayCache_wifi_mac_abc.
		String key = "gatewayCache" + "_" + "wifi" + "_" + "mac" + "_" + uid;
		return key;
	}
}
