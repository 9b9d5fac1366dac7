/*
 * Fetches the platform's cloud storage tokens for devices and for the user, and caches them per
 * logged-in user id taken from Session. Both getters share cacheUserID, so a user switch seen by
 * either getter clears both cached tokens before fetching. A cached token is returned until its
 * expire time in seconds is reached. After that, the matching do* helper requests a new one and
 * overwrites the cache. A network error, a server error code or an empty token list ends in
 * TokenFaileException, and the helpers leave the cache unchanged when that happens.
 */
package com.velravik.oss;

import android.text.TextUtils;

import com.velravik.oss.exception.TokenFaileException;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudTokenResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserDeviceCloudTokenResult;
import com.velravik.video.sdk.platform.entity.Session;

import java.util.List;

/**
 * Danale管理平台云存储相关凭证获取工具,具有缓存功能<br>
 * 与{@link VelravikUserCloudInfo}类似,以用户账号为key,若账号相同<br>
 * 则重复获取云存储相关信息时,返回缓存数据,若账号不相同,则重新请求<br>
 * getDeviceCloudToken(): 获取设备云存储凭证<br>
 * getUserCloudToken(): 获取用户云存储凭证<br>
 *
 */
public class VelravikCloudToken {
	/**
	 * Static and shared by both getters, while each getter holds only its own lock object.
	 */
	private static String cacheUserID = null;
	private static UserCloudToken cacheUserCloudToken = null; 
	private static UserCloudToken cacheDeviceCloudToken = null; 

	private Object devCloudTokenLock = new Object();
	private Object userCloudTokenLock = new Object();
	
	private VelravikCloudToken() {}
	
	private static VelravikCloudToken util = null;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized VelravikCloudToken newInstance(){
		if (util == null) {
			util = new  VelravikCloudToken();
		}
		return util;
	} 

	/**获取设备云存储用户凭证*/
	public UserCloudToken getDeviceCloudToken() throws TokenFaileException {
		synchronized (devCloudTokenLock) {
			Session session = Session.getSession();
			//刚创建的时候是空的
			if(cacheUserID == null) {
				cacheUserID = session.getUserId();
				return doUserDeviceCloudToken(session);
			} else {
				//用户ID相同
				if (TextUtils.equals(cacheUserID, session.getUserId())) {
					//有缓存
					if(cacheDeviceCloudToken != null) {
						
						//凭证过期,重新返回新的凭证
						if (System.currentTimeMillis()/1000 >= cacheDeviceCloudToken.getCloudExpireTime()) {
							return doUserDeviceCloudToken(session);
						} else {
							return cacheDeviceCloudToken;
						}
					} else {
						return doUserDeviceCloudToken(session);
					}
				} else {
					//不是同一个用户,替换用户id,重新获取凭证
					cacheUserID = session.getUserId();
					cacheUserCloudToken = null;
					cacheDeviceCloudToken = null;
					return doUserDeviceCloudToken(session);
				}
			}
		}
	}
	
	/**设备凭证获取实现*/
	private UserCloudToken doUserDeviceCloudToken(Session session) throws TokenFaileException {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		velravikCloud.setSession(session);
		velravikCloud.setVelravikCloudUrl(session.getServerPath());
		GetUserDeviceCloudTokenResult result = velravikCloud.getUserDeviceCloudToken(0);
		//网络错误
		if(result.getHttpException() != null) {
			throw new TokenFaileException("网络错误,请求文件下载信息失败!");
		}
		//服务器错误
		if(result.getErrorCode() != 0) {
			throw new TokenFaileException("服务器错误,请求文件下载信息失败!");
		}
		
		List<UserCloudToken> list = result.getUserCloudTokenList();
		if (list == null || list.size() <= 0 ) {
			throw new TokenFaileException("没有下载文件权限,请检查是否拥有文件下载权限!");
		}
		
		// Only the first token in the returned list is cached and returned.
		cacheDeviceCloudToken = list.get(0);
		return cacheDeviceCloudToken;
	}
	
	
	/** 获取用户云存储用户凭证*/
	public UserCloudToken getUserCloudToken() throws TokenFaileException {
		
		synchronized (userCloudTokenLock) {
			Session session = Session.getSession();
			//刚创建的时候是空的
			if(cacheUserID == null) {
				cacheUserID = session.getUserId();
				return doUserCloudToken(session);
			} else {
				if (TextUtils.equals(cacheUserID, session.getUserId())) {
					if(cacheUserCloudToken != null) {
						//凭证过期,重新返回新的凭证
						if (System.currentTimeMillis()/1000 >= cacheUserCloudToken.getCloudExpireTime()) {
							return doUserCloudToken(session);
						} else {
							return cacheUserCloudToken;
						}
					} else {
						return doUserCloudToken(session);
					}
				} else {
					//不是同一个用户,替换用户id,重新获取凭证
					cacheUserID = session.getUserId();
					// Clearing the device token as well keeps getDeviceCloudToken from returning
					// the previous user's token.
					cacheDeviceCloudToken = null;
					cacheUserCloudToken = null;
					return doUserCloudToken(session);
				}
			}
		}
	}

	/**获取云存储凭证实现*/
	private UserCloudToken doUserCloudToken(Session session) throws TokenFaileException {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		velravikCloud.setSession(session);
		velravikCloud.setVelravikCloudUrl(session.getServerPath());
		GetUserCloudTokenResult result = velravikCloud.getUserCloudToken(1);
		//网络错误
		if(result.getHttpException() != null) {
			throw new TokenFaileException("网络错误,请求文件下载信息失败!");
		}
		//服务器错误
		if(result.getErrorCode() != 0) {
			throw new TokenFaileException("服务器错误,请求文件下载信息失败!");
		}
		List<UserCloudToken> list = result.getUserCloudTokenList();
		if (list == null || list.size() <= 0 ) {
			throw new TokenFaileException("没有下载文件权限,请检查是否拥有文件下载权限!");
		}
		cacheUserCloudToken = list.get(0);
		return cacheUserCloudToken;
	}
}
