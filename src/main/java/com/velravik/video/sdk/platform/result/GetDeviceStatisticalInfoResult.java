/*
 * Carries the reply to a device statistics request. The constructors stamp the request id and the
 * getDeviceStatisticalInfo command on the inherited fields. They then add either an error code
 * with its HttpException or the statistics list with its count, which the getters hand back.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.StatisticalInfo;

import java.util.List;

public class GetDeviceStatisticalInfoResult extends PlatformResult {

	private List<StatisticalInfo> statisticalList;

	/**
	 * Total passed in with the list and returned by getTotal; it is stored as given, not derived
	 * from the list size.
	 */
	private int count;
	
	public GetDeviceStatisticalInfoResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceStatisticalInfo;
	}

	public GetDeviceStatisticalInfoResult(int requestId, int errorCode, HttpException httpException) {
		this(requestId);
		this.errorCode = errorCode;
		this.httpException = httpException;
	}

	public GetDeviceStatisticalInfoResult(int requestId, List<StatisticalInfo> statisticalList, int count) {
		this(requestId);
		this.statisticalList = statisticalList;
		this.count = count;
	}

	public List<StatisticalInfo> getStatisticalList() {
		return statisticalList;
	}
	
	public int getTotal() {
		return this.count;
	}
}
