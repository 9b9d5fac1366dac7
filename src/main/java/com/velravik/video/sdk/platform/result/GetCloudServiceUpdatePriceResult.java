/*
 * Wraps the upgrade price returned for a cloud-service update-price request, tagged with the
 * request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

public class GetCloudServiceUpdatePriceResult extends PlatformResult{
	
	private Price price;
	
	/**
	 * @hide
	 */
	public GetCloudServiceUpdatePriceResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudServiceUpdatePrice;
	}
	
	/**
	 * @hide
	 */
	public GetCloudServiceUpdatePriceResult(int requestId, Price price) {
		// Chains first so the command tag is set. Without this form, getPrice returns null.
		this(requestId);
		this.price = price;
	}

	/**
	 * 
	 * @return 返回价格
	 */
	public Price getPrice() {
		return price;
	}

}
