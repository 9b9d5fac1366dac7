/*
 * Singleton that supplies two cloud tokens, one for device storage and one for cloud storage, each
 * cached in static fields together with the id of the user it was fetched for. Each getter holds
 * its own lock, reads the current Session, reuses the cached token when the user is unchanged and
 * the token is more than 10 seconds from expiry, and otherwise fetches a new one. The fetch
 * helpers set up a VelravikCloud request with the session and its server path, and throw on a
 * network error, a non-zero error code or an empty token list. The cache is written only when a
 * fetch succeeds.
 */
package com.velravik.video.sdk.utils;

import android.text.TextUtils;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudTokenResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserDeviceCloudTokenResult;
import com.velravik.video.sdk.platform.entity.Session;

import java.util.List;

/**
 * 
 * <p>
 * 描述:
 * <ul>
 * 获取云token的工具类
 * </ul>
 * <p>
 * 功能:
 * <ul>
 * <li>获取针对云上存储的文件令牌{@link #getUserCloudToken()}</li>
 * <li>获取针对设备存储的文件令牌{@link #getDeviceCloudToken()}</li>
 * </ul>
 * </p>
 * 
 */
public class VelravikCloudToken {
	/**
	 * Created on the first call to newInstance; that method is synchronized, so concurrent first
	 * calls get the same object.
	 */
	private static VelravikCloudToken util;
	/**
	 * Guards only the device-token path, so a device fetch and a cloud fetch can run at the same
	 * time.
	 */
	private Object devCloudTokenLock = new Object();
	private static UserCloudToken cacheDeviceCloudToken;
	private Object userCloudTokenLock = new Object();
	private static UserCloudToken cacheUserCloudToken;
	/**
	 * User id that the cached device token belongs to.
	 */
	private static String cacheUserID;
	/**
	 * User id that the cached cloud token belongs to.
	 */
	private static String cacheCloudUserID;

	private VelravikCloudToken() {

	}

	public synchronized static VelravikCloudToken newInstance() {
		if (util == null)
			util = new VelravikCloudToken();
		return util;
	}

	/**
	 * 获取针对设备存储的文件令牌
	 * 
	 * @return UserCloudToken
	 * @throws Exception
	 */
	public UserCloudToken getDeviceCloudToken() throws Exception {
		synchronized (devCloudTokenLock) {
			UserCloudToken token;
			Session session = Session.getSession();
			// On the first call the user id is recorded before the fetch; if the fetch throws, the
			// token stays null, so the next call for the same user reaches the null-token branch
			// and fetches again.
			if (cacheUserID == null) {
				cacheUserID = session.getUserId();
				token = doUserDeviceCloudToken(session);
			} else {
				if (TextUtils.equals(cacheUserID, session.getUserId())) {
					if (cacheDeviceCloudToken != null) {
						// Expiry is compared in epoch seconds with a 10 second margin: with an
						// expire time of 1000, a call at 990 fetches again (1000 >= 1000), while
						// one at 989 reuses the cache (999 < 1000).
						long curTime = System.currentTimeMillis() / 1000;
						if (curTime + 10 >= cacheDeviceCloudToken.getCloudExpireTime()) {
							token = doUserDeviceCloudToken(session);
						} else {
							token = cacheDeviceCloudToken;
						}
					} else {
						token = doUserDeviceCloudToken(session);
					}
				} else {
					// On a user change the old user's token is dropped before fetching, so a
					// failed fetch cannot leave it to be returned to the new user.
					cacheUserID = session.getUserId();
					cacheDeviceCloudToken = null;
					token = doUserDeviceCloudToken(session);
				}
			}
			return token;
		}
	}

	private UserCloudToken doUserDeviceCloudToken(Session session) throws Exception {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		velravikCloud.setSession(session);
		velravikCloud.setVelravikCloudUrl(session.getServerPath());
		GetUserDeviceCloudTokenResult result = velravikCloud.getUserDeviceCloudToken(0);// 获取设备存储的token
		// Checked in this order: network failure first, then a server error code, then an empty
		// list, each with its own message.
		if (result.getHttpException() != null) {
			throw new Exception("网络错误,请求文件下载信息失败!");
		}
		if (result.getErrorCode() != 0) {
			throw new Exception("服务器错误,请求文件下载信息失败!");
		}
		List<UserCloudToken> userCloudTokenList = result.getUserCloudTokenList();
		if (userCloudTokenList == null || userCloudTokenList.size() <= 0) {
			throw new Exception("没有下载文件权限,请检查是否拥有文件下载权限!");
		}
		// Only the first token in the list is used and cached.
		UserCloudToken userToken = userCloudTokenList.get(0);
		cacheDeviceCloudToken = userToken;
		return userToken;
	}

	/**
	 * 获取针对云上存储的文件令牌
	 * 
	 * @return UserCloudToken
	 * @throws Exception
	 */
	public UserCloudToken getUserCloudToken() throws Exception {
		synchronized (userCloudTokenLock) {
			UserCloudToken token;
			Session session = Session.getSession();
			// Same steps as getDeviceCloudToken, using the cloud-storage cache, its own user id
			// and its own lock.
			if (cacheCloudUserID == null) {
				cacheCloudUserID = session.getUserId();
				token = doUserCloudToken(session);
			} else {
				if (TextUtils.equals(cacheCloudUserID, session.getUserId())) {
					if (cacheUserCloudToken != null) {
						long curTime = System.currentTimeMillis() / 1000;
						if (curTime + 10 >= cacheUserCloudToken.getCloudExpireTime()) {
							token = doUserCloudToken(session);
						} else {
							token = cacheUserCloudToken;
						}
					} else {
						token = doUserCloudToken(session);
					}
				} else {
					cacheCloudUserID = session.getUserId();
					cacheUserCloudToken = null;
					token = doUserCloudToken(session);
				}
			}
			return token;
		}
	}

	private UserCloudToken doUserCloudToken(Session session) throws Exception {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		velravikCloud.setSession(session);
		velravikCloud.setVelravikCloudUrl(session.getServerPath());
		GetUserCloudTokenResult result = velravikCloud.getUserCloudToken(1);// 获取云上存储的token
		if (result.getHttpException() != null) {
			throw new Exception("网络错误,请求文件下载信息失败!");
		}
		if (result.getErrorCode() != 0) {
			throw new Exception("服务器错误,请求文件下载信息失败!");
		}
		List<UserCloudToken> userCloudTokenList = result.getUserCloudTokenList();
		if (userCloudTokenList == null || userCloudTokenList.size() <= 0) {
			throw new Exception("没有下载文件权限,请检查是否拥有文件下载权限!");
		}
		UserCloudToken userToken = userCloudTokenList.get(0);
		// Written only after all three checks pass, so a failed fetch leaves the cache as it was,
		// or null after a user change.
		cacheUserCloudToken = userToken;
		return userToken;
	}

}
