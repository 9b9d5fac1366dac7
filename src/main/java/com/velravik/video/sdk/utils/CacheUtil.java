/*
 * Stores one cloud account's username and password in a private SharedPreferences file and reads
 * them back. Both save overloads pass through saveAccInfo, which writes both keys in one edit, so
 * each save replaces the previous pair. The getters return null until something has been saved.
 */
package com.velravik.video.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.entity.Session;

/**
 * 
 * <p>
 * 描述:
 * <ul>
 * 缓存工具
 * </ul>
 * <p>
 * 功能:
 * <ul>
 * <li>缓存云帐号登录信息{@link #saveCloudAccInfo(Session)}</li>
 * <li>获取缓存的云帐号</li>
 * </ul>
 * </p>
 * 
 */
public class CacheUtil {

	public static void saveCloudAccInfo(Session session) {
		// The session must be non-null; its username and password are stored exactly as returned.
		String username = session.getUsername();
		String password = session.getPassword();
		saveAccInfo(username, password);
	}

	public static void saveCloudAccInfo(String username, String password) {
		saveAccInfo(username, password);
	}

	public static String getCacheCloudAccName() {
		// All three methods share the same private preferences file and keys; Velravik.getContext()
		// must be set first.
		SharedPreferences sharedPre = Velravik.getContext().getSharedPreferences("VelravikCloud_Cache_", Context.MODE_PRIVATE);
		return sharedPre.getString("username", null);
	}

	public static String getCacheCloudAccPsw() {
		SharedPreferences sharedPre = Velravik.getContext().getSharedPreferences("VelravikCloud_Cache_", Context.MODE_PRIVATE);
		return sharedPre.getString("password", null);
	}

	private static void saveAccInfo(String username, String password) {
		SharedPreferences sharedPre = Velravik.getContext().getSharedPreferences("VelravikCloud_Cache_", Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = sharedPre.edit();
		editer.putString("username", username);
		editer.putString("password", password);
		// commit writes to disk before returning; its boolean result is ignored, so a failed write
		// is not reported.
		editer.commit();
	}

}
