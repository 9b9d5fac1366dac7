/*
 * Wraps the renewal price returned for a cloud-service renew-price request, tagged with the
 * request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

public class GetCloudServiceRenewPriceResult extends PlatformResult{
	
	private Price price;
	
	/**
	 * @hide
	 */
	public GetCloudServiceRenewPriceResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudServiceRenewPrice;
	}
	
	/**
	 * @hide
	 */
	public GetCloudServiceRenewPriceResult(int requestId, Price price) {
		// Chains first so the command tag is set. Without this form, getPrice returns null.
		this(requestId);
		this.price = price;
	}
	/**
	 * 
	 * @return 价格
	 */
	public Price getPrice() {
		return price;
	}

}
