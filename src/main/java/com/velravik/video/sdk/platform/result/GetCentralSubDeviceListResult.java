/*
 * Holds the reply to a central device's sub-device list request: the entries and a count, or an
 * error code and an HTTP exception. Both wider constructors chain to the request-id one, so the
 * command tag is set in every case.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CentralSubDeviceInfo;

import java.util.List;

public class GetCentralSubDeviceListResult extends PlatformResult {
	private List<CentralSubDeviceInfo> centralSubDeviceInfoList;
	private int count;
	private int errorCode;
	private HttpException exception;

	public GetCentralSubDeviceListResult(int requestId) {
		this.requestId = requestId;		
		this.reqCmd = PlatformCmd.getCentralSubDeviceList;
	}

	public GetCentralSubDeviceListResult(int requestId, int errorCode, HttpException exception) {
		this(requestId);
		// Goes through super because this class declares its own errorCode field, which this
		// assignment would otherwise hide.
		super.errorCode = errorCode;
		this.exception = exception;
	}


	public GetCentralSubDeviceListResult(int requestId,List<CentralSubDeviceInfo> centralSubDeviceInfoList, int count) {
		this(requestId);
		this.centralSubDeviceInfoList = centralSubDeviceInfoList;
		this.count = count;
	}

	/**
	 * @return list of subDeviceInfo
	 */
	public List<CentralSubDeviceInfo> getCentralSubDeviceInfoList() {
		return centralSubDeviceInfoList;
	}

	public int getTotal() {
		return count;
	}
}
