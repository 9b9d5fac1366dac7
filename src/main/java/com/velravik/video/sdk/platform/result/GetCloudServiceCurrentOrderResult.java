/*
 * Wraps the current cloud-service order returned for a request. Both constructors end with the
 * request id and command tag set.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

public class GetCloudServiceCurrentOrderResult extends PlatformResult{
	
	private HistoryCloudOrder order;
	
	/**
	 * @hide
	 */
	public GetCloudServiceCurrentOrderResult(int requestId){
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudServiceCurrentOrder;
	}
	
	/**
	 * @hide
	 */
	public GetCloudServiceCurrentOrderResult(int requestId, HistoryCloudOrder order) {
		// Chains to the request-id constructor for the command tag and then stores the order.
		// Without this form, getCloudOrder returns null.
		this(requestId);
		this.order = order;
	}

	/**
	 * 
	 * @return 当前订单
	 */
	public HistoryCloudOrder getCloudOrder() {
		return order;
	}

}
