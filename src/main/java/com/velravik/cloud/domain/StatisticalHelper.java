/*
 * Splits a list of per-service statistics into four slots: doorbell, IP camera, personal cloud
 * storage and push services. The getters return null for any service absent from the list.
 */
package com.velravik.cloud.domain;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;

import java.util.List;

public class StatisticalHelper {
	private StatisticalCloudInfo mDoorBellService;
	private StatisticalCloudInfo mIpcamService;
	private StatisticalCloudInfo mPersonlSpadeService;
	private StatisticalCloudInfo mPushService;
	
	
	public StatisticalHelper(List<StatisticalCloudInfo> statisticalCloudInfos){
		sort(statisticalCloudInfos);
	}
	
	/*
	 * 按服务类型把列表中的每一项分到对应的字段
	 */
	private void sort(List<StatisticalCloudInfo> statisticalCloudInfos){
		// A null list throws here. A later entry of the same type replaces an earlier one, and
		// entries of any other service type are dropped.
		for (StatisticalCloudInfo statisticalCloudInfo : statisticalCloudInfos) {
			ServiceType serviceType = statisticalCloudInfo.getServiceType();
			if(ServiceType.DOORBELL == serviceType){
				mDoorBellService = statisticalCloudInfo;
			}else if(ServiceType.IPCAM == serviceType){
				mIpcamService = statisticalCloudInfo;
			}else if(ServiceType.PERSONAL_CLOUD_STORAGE == serviceType){
				mPersonlSpadeService = statisticalCloudInfo;
			}else if(ServiceType.PUSH == serviceType){
				mPushService = statisticalCloudInfo;
			}
		}
	}
	
	public StatisticalCloudInfo getPushServiceInfo(){
		return mPushService;
	}
	public StatisticalCloudInfo getPersonalSpaceInfo(){
		return mPersonlSpadeService;
	}
	public StatisticalCloudInfo getDoorbellServiceInfo(){
		return mDoorBellService;
	}
	public StatisticalCloudInfo getIpcamServiceInfo(){
		return mIpcamService;
	}
	
}
