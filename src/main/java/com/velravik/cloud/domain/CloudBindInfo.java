/*
 * Merges a device's description and its cloud-storage subscription into one serializable object of
 * public fields. The constructor applies the device info first and the subscription second, so
 * when both are present the subscription's channel and deviceId overwrite the device's values.
 * isHasService records whether a subscription with a non-empty order id was bound. removeCloudInfo
 * clears the subscription part and keeps most of the device part.
 */
package com.velravik.cloud.domain;

import android.text.TextUtils;

import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.io.Serializable;

public class CloudBindInfo implements Serializable{

	public CloudBindInfo(CloudDeviceInfo deviceInfo, UserCloudInfo userCloudInfo){
		// Order matters: reversing these calls would let the device values replace the
		// subscription's channel and deviceId.
		setDeviceInfo(deviceInfo);
		setUserCloudInfo(userCloudInfo);
	}
	
	// 云的绑定信息部分
	public boolean isHasService;
	public int channel;
	public String cloudId;
	public Country country;
	public long createTime;
	public String desc;
	public String deviceId;
	public long expireTime;
	public String id;
	public String orderId;
	public int serviceId;
	public String serviceName;
	public ServiceRecordType serviceRecordType;
	public ServiceType serviceType;
	public float spaceSize;
	public int timeLen;
	public float usedSpaceSize;
	public UseType useType;
	
	// 设备信息部分
	public String alias;
	public String picUrl;
	public CloudProductType cloudProductType;
	public boolean isSupport;
	public boolean isDeviceOnline;
	public DeviceType devictType;
	public boolean isCloudOpen;
	
	/**
	 * Delegates to bindCloudInfo, which stays public so a subscription can be bound again after
	 * construction.
	 */
	private void setUserCloudInfo(UserCloudInfo userCloudInfo){
		bindCloudInfo(userCloudInfo);
	}
	
	private void setDeviceInfo(CloudDeviceInfo deviceInfo){
		// A null device leaves every device field at its Java default.
		if(deviceInfo!=null){
			alias = deviceInfo.getAlias();
			deviceId = deviceInfo.getDeviceId();
			channel = deviceInfo.getChannel();
			cloudProductType = deviceInfo.getCloudProductType();
			isSupport = deviceInfo.isSupport();
			picUrl = deviceInfo.getPicUrl();
			isDeviceOnline = deviceInfo.isOnline();
			devictType = deviceInfo.getDeviceType();
			isCloudOpen = deviceInfo.isOpenCloudStorage();
		}
	}
	
	public void bindCloudInfo(UserCloudInfo userCloudInfo){
		// A missing info or an empty order id counts as no service. That branch only clears the
		// flag and leaves earlier subscription values in place.
		if(userCloudInfo!=null && !TextUtils.isEmpty(userCloudInfo.getOrderId())){
			this.isHasService = true;
			this.channel = userCloudInfo.getChannel();
			this.cloudId = userCloudInfo.getCloudId();
			this.country = userCloudInfo.getCountry();
			this.createTime = userCloudInfo.getCreateTime();
			this.desc = userCloudInfo.getDesc();
			this.deviceId = userCloudInfo.getDeviceId();
			this.expireTime = userCloudInfo.getExpireTime();
			this.id = userCloudInfo.getId();
			this.orderId = userCloudInfo.getOrderId();
			this.serviceId = userCloudInfo.getServiceId();
			this.serviceName = userCloudInfo.getServiceName();
			this.serviceRecordType = userCloudInfo.getServiceRecordType();
			this.serviceType = userCloudInfo.getServiceType();
			this.spaceSize = userCloudInfo.getSpaceSize();
			this.timeLen = userCloudInfo.getTimeLen();
			this.usedSpaceSize = userCloudInfo.getUsedSpaceSize();
			this.useType = userCloudInfo.getUseType();
		}else{
			this.isHasService = false;
		}
		
	}
	
	/**
	 * Resets numeric fields to -1 and references to null to mark that there is no subscription.
	 * channel is reset too, but deviceId, serviceId, serviceType and the other device fields are
	 * left untouched, so the object still identifies its device.
	 */
	public void removeCloudInfo(){
		this.isHasService = false;
		this.channel = -1;
		this.cloudId = null;
		this.country = null;
		this.createTime = -1;
		this.desc = null;
		this.expireTime = -1;
		this.id = null;
		this.orderId = null;
		this.serviceName = null;
		this.serviceRecordType = null;
		this.spaceSize = -1;
		this.timeLen = -1;
		this.usedSpaceSize = -1;
		this.useType = null;
	}
	
	/**
	 * Prints only the identifying fields, not the whole state.
	 */
	@Override
	public String toString() {
		return "CloudBindInfo [isHasService=" + isHasService + ", channel="
				+ channel + ", cloudId=" + cloudId + ", deviceId=" + deviceId
				+ ", orderId=" + orderId + "]";
	}
}
