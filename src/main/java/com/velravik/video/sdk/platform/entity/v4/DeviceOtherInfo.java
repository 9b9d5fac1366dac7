/*
 * Holds descriptive platform data about one device, kept apart from the Device entity: its picture
 * path, product code, live-view support, product types, network configuration methods and
 * manufacturer contact details. It is a plain bean whose getters and setters store and return
 * values exactly as given, with no checks or copying.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.v4.ProductType;

import java.io.Serializable;
import java.util.List;

public class DeviceOtherInfo implements Serializable{
	/**
	 * Names the device this record describes. Nothing in this class links it to a Device instance,
	 * so callers must match the ids themselves.
	 */
	protected String deviceId;
	
	/**
	 * 设备在平台的图片路径
	 */
	protected String photoPath;
	
	/**
	 * 产品编码
	 */
	protected String productCode;
	
	/**
	 * 是否支持实况观看
	 */
	protected boolean isMedia;
	
	/**
	 * 设备支持的产品类型
	 */
	protected List<ProductType> productType;
	
	/**
	 * 设备支持的网络配置方式
	 */
	protected List<NetworkConfigureMethod> netWorkConfigureList;
	
	/**
	 * 厂商名称
	 */
	protected String facName;
	
	/**
	 * 厂商电话
	 */
	protected String facPhoneNumber;
	
	/**
	 * 厂商网站
	 */
	protected String facWebSite;
	
	/**
	 * 厂商网络商店网址
	 */
	protected String facMallSite;
	
	/**
	 * 厂商logo
	 */
	protected String facLogoPath;

	/**
	 * Lists are stored and returned by reference, so a caller that changes a returned list changes
	 * this object's state.
	 */
	public List<ProductType> getProductType() {
		return productType;
	}

	public void setProductType(List<ProductType> productType) {
		this.productType = productType;
	}


	public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
		return netWorkConfigureList;
	}

	public void setSupportNetworkConfigureMethods(
			List<NetworkConfigureMethod> netWorkConfigureList) {
		this.netWorkConfigureList = netWorkConfigureList;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Exposes the isMedia field under the property name supportMedia.
	 */
	public boolean isSupportMedia() {
		return isMedia;
	}

	public void setSupportMedia(boolean isMedia) {
		this.isMedia = isMedia;
	}

	public String getFacName() {
		return facName;
	}

	public void setFacName(String facName) {
		this.facName = facName;
	}

	public String getFacPhoneNumber() {
		return facPhoneNumber;
	}

	public void setFacPhoneNumber(String facPhoneNumber) {
		this.facPhoneNumber = facPhoneNumber;
	}

	public String getFacWebSite() {
		return facWebSite;
	}

	public void setFacWebSite(String facWebSite) {
		this.facWebSite = facWebSite;
	}

	public String getFacMallSite() {
		return facMallSite;
	}

	public void setFacMallSite(String facMallSite) {
		this.facMallSite = facMallSite;
	}

	public String getFacLogoPath() {
		return facLogoPath;
	}

	public void setFacLogoPath(String facLogoPath) {
		this.facLogoPath = facLogoPath;
	}
}
