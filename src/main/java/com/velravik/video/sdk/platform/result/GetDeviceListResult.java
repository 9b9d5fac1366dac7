/*
 * Holds a device list reply: the devices, a total, the GetType the request used, and, on the error
 * path, an error code and HTTP exception. The GetType constructors all chain into the
 * four-argument one. The request-id-only constructor sets just the id and command tag, leaving the
 * type null.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class GetDeviceListResult extends PlatformResult {
	private List<Device> list;
	private int total;
	/**
	 * Shadows the inherited errorCode. The error constructor writes here, and getErrorCode reads
	 * it.
	 */
	private int errorCode;
	private HttpException exception;
	private GetType getType;

	/**
	 * No list and a zero total, but the GetType is kept.
	 */
	public GetDeviceListResult(int requestId,GetType getType) {
		this( requestId, getType,null, 0);
	}

	public GetDeviceListResult(int requestId,GetType getType,int errorCode, HttpException exception) {
		// Chains first so the id, command and type are set before the error details are stored.
		this( requestId, getType, null, 0);
		this.exception = exception;
		this.errorCode = errorCode;
	}

	/**
	 * @hide
	 */
	public GetDeviceListResult(int requestId) {
		this.requestId = requestId;		
		this.reqCmd = PlatformCmd.getDeviceList;
	}

	/**
	 * @hide
	 */
	public GetDeviceListResult(int requestId, GetType type, List<Device> list, int total) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceList;
		this.list = list;
		this.total = total;
		this.getType = type;
	}

	/**
	 * 获取设备列表
	 * 
	 * @return 设备列表
	 */
	public List<Device> getDeviceList() {
		return list;
	}
	
	/**
	 * @return 返回类型
	 */
	public GetType getType(){
		return getType;
	}


	/**
	 * 获取设备总数
	 * 
	 * @return 总数
	 */
	public int getTotal() {
		return total;
	}
	
	/**
	 * Returns the errorCode declared in this class rather than the inherited one. It is 0 unless
	 * the error constructor supplied a value.
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return HttpException
	 */
	public HttpException getException(){
		return exception;
	}
}
