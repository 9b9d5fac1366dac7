/*
 * Fetches the user's personal cloud storage info from the platform and keeps it in memory for the
 * logged-in user. The platform call is asynchronous, so doUserCloudInfo blocks the caller on a
 * one-permit semaphore until a callback releases it. This turns the request into either a direct
 * result or a TokenFaileException.
 */
package com.velravik.oss;

import android.text.TextUtils;

import com.velravik.oss.exception.TokenFaileException;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Danale管理平台用户云存储信息工具
 * 具有缓存功能
 */
public class VelravikUserCloudInfo {
	
	//缓存的用户云存储信息
	private UserCloudInfo cacheUserCloudInfo;
	
	//登陆用户id
	private String cacheUserID;
	
	//同步锁
	private Object userCloudInfoLock = new Object();
	
	//用于等待异步请求回调完成
	private Semaphore semaphore;
	
	private VelravikUserCloudInfo() {
		semaphore = new Semaphore(1);
	}
	
	private static VelravikUserCloudInfo cloudInfo = null;

	/**
	 * Lazily builds the singleton with a check, then a lock, then a second check, so only the
	 * first callers pay for the lock.
	 */
	public static VelravikUserCloudInfo getVelravikUserCloudInfo(){
		if (cloudInfo == null) {
			synchronized (VelravikUserCloudInfo.class) {
				if (cloudInfo == null) {
					cloudInfo = new VelravikUserCloudInfo();
				}
			}
		}
		return cloudInfo;
	}
	
	/**获取用户云存储信息*/
	public UserCloudInfo getUserCloudInfo() throws TokenFaileException {
		synchronized (userCloudInfoLock) {
			Session session = Session.getSession();
			//刚创建的时候是空的,还没有请求过接口以及成功的情况
			if(cacheUserID == null) {
				cacheUserID = session.getUserId();
				return doUserCloudInfo(session);
			} else {
				//有缓存,这边和缓存id相同
				if (TextUtils.equals(cacheUserID, session.getUserId())) {
					// Unlike VelravikCloudToken, the cached info has no expiry check and is reused
					// until the user id changes.
					if(cacheUserCloudInfo != null) {
						return cacheUserCloudInfo;
					} else {
						return doUserCloudInfo(session);
					}
				} else {
					//不是同一个用户,替换用户id,重新获取数据
					cacheUserID = session.getUserId();
					cacheUserCloudInfo = null;
					return doUserCloudInfo(session);
				}
			}
		}
	}
	

	private UserCloudInfo doUserCloudInfo(Session session) throws TokenFaileException {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		velravikCloud.setSession(session);
		velravikCloud.setVelravikCloudUrl(session.getServerPath());
		
		
		try {
			// Takes the only permit, so the later acquire can only succeed after a callback gives
			// it back.
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//请求失败时的错误信息
		final String[] failure = new String[1];
		// Each callback branch releases the permit exactly once; the failure branches also write a
		// message into failure so it can be thrown after the wait.
		velravikCloud.getUserCloudInfo(1000, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, new PlatformResultHandler() {
			@Override
			public void onSuccess(PlatformResult result) {
				GetUserCloudInfoResult getUserCloudInfoResult = (GetUserCloudInfoResult) result;
				List<UserCloudInfo> list = getUserCloudInfoResult.getUserCloudInfoList();
				// An empty list releases without setting failure or the cache, so the method then
				// returns whatever is cached, which is null on a first fetch or right after a user
				// switch.
				if(list == null || list.size() == 0) {
					semaphore.release();
				}else{
					
					cacheUserCloudInfo = list.get(0);
					
					semaphore.release();
				}
			}
			
			@Override
			public void onCommandExecFailure(PlatformResult result, int errorCode) {
				failure[0] = "服务器错误,请求云存储信息失败!";
				semaphore.release();
			}
			
			@Override
			public void onOtherFailure(PlatformResult result, HttpException e) {
				failure[0] = "网络错误,请求云存储信息失败!";
				semaphore.release();
			}
			
		}); 
		
		//等待回调释放许可
		try {
			// Blocks until one of the callbacks releases the permit; the immediate release puts
			// the semaphore back to one permit for the next fetch.
			semaphore.acquire();
			//归还许可,以便下次请求时可以再次获取
			semaphore.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (failure[0] != null) {
			throw new TokenFaileException(failure[0]);
		}
		return cacheUserCloudInfo;
	}
}
