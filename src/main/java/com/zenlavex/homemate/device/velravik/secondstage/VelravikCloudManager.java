/*
 * Looks up cloud status and user cloud configuration for a single device and forwards the matching
 * entry to the CloudInfoListener. Each query wraps the device id in a one-element list and records
 * the id and callback on the given CloudStateManager before asking it to run the query. The
 * callback scans the results for the entry whose device id matches. An empty list or no match is
 * reported as an error with an empty message. Without a listener, both queries do nothing.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.platform.entity.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 大拿云服务管理类
 * 1、用户云相关信息
 * 2、用户设备的云状态
 */
public class VelravikCloudManager {

	/**
	 * 用户云相关信息监听器
	 */
	private CloudInfoListener listener;
	
	/**
	 * Leaves the listener null, which turns both query methods into no-ops.
	 */
	public VelravikCloudManager() {
	}

	public VelravikCloudManager(CloudInfoListener listener) {
		this.listener = listener;
	}

	/**
	 * 请求用户云信息的session对象
	 * 
	 * @param session
	 */
	public void initSession(Session session) {
		if (session!= null) {
			// The argument is used only for the null check. The session and server path both come
			// from Session.getSession().
			VelravikCloud.getVelravikCloud().setSession(Session.getSession());
			VelravikCloud.getVelravikCloud().setVelravikCloudUrl(Session.getSession().getServerPath());			
		}
	}

	/**
	 * [查询设备云状态接口]
	 * @param deviceId
	 * @param cloudStateManager
	 */
	public void queryCloudState(final String deviceId, CloudStateManager cloudStateManager) {
		if (listener != null) {
			List<String> deviceIds2 = new ArrayList<String>();
			deviceIds2.add(deviceId);
			cloudStateManager.setDeviceId(deviceId);
			CloudStateCallback stateCallback = new CloudStateCallback() {
				
				@Override
				public void onStates(List<CloudStateInfo> cloudStateInfos) {
					if (cloudStateInfos != null) {
						for (CloudStateInfo cloudState : cloudStateInfos) {
							// The first entry with an equal id is delivered and the scan stops, so
							// any later duplicates are ignored.
							if (cloudState.getDeviceId().equals(deviceId)) {
								listener.onCloudState(cloudState);
								return;
							}
						}
						// A missing match and a null list both reach onError with an empty string.
						listener.onError("");
					} else {
						listener.onError("");
					}
				}

				@Override
				public void onError(String error) {
					listener.onError(error);
				}
			};
			cloudStateManager.setStateCallback(stateCallback);
			cloudStateManager.queryCloudState(deviceIds2, stateCallback);
		}
	}

	/**
	 * [查询用户云信息]
	 * @param cloudStateManager
	 */
	public void queryUserCloudInfo(final String deviceId, CloudStateManager cloudStateManager) {
		if (listener != null) {
			List<String> deviceIds = new ArrayList<String>();
			deviceIds.add(deviceId);
			cloudStateManager.setDeviceId(deviceId);
			UserCloudInfoCallback userCallback = new UserCloudInfoCallback() {

				@Override
				public void onUserCloudInfo(List<UserCloudInfo> userCloudInfos) {
					if (userCloudInfos != null) {
						for (UserCloudInfo info : userCloudInfos) {
							if (info.getDeviceId().equals(deviceId)) {
								listener.onUserCloudInfo(info);
								return;
							}
						}
						// The same rule as the state query applies, but failures go to
						// onUserError.
						listener.onUserError("");
					} else {
						listener.onUserError("");
					}
				}

				@Override
				public void onError(String error) {
					listener.onUserError(error);
				}
			};
			cloudStateManager.setCloudInfoCallback(userCallback);
			cloudStateManager.queryUserCloudInfo(deviceIds, userCallback);
		}
	}
	
}
