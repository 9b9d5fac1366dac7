/*
 * Holds a cloud-service order history reply: the orders and their total count.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

import java.util.List;

public class GetCloudServiceOrderListResult extends PlatformResult{
	
	private List<HistoryCloudOrder> oderList;
	private int count;
	
	public GetCloudServiceOrderListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudServiceOrderList;
	}

	/**
	 * Chains to the request-id constructor so the command tag is set before the list and count are
	 * stored. The one-argument form leaves the list null and the count 0.
	 */
	public GetCloudServiceOrderListResult (int requestId, List<HistoryCloudOrder> oderList, int count) {
		this(requestId);
		this.oderList = oderList;
		this.count = count;
	}
	/**
	 * @return 历史订单列表
	 */
	public List<HistoryCloudOrder> getHistoryCloudOrderList() {
		return oderList;
	}

	/**
	 * @return 历史订单的总数
	 */
	public int getTotal() {
		return count;
	}

}
