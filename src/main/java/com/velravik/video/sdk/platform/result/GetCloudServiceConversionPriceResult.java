/*
 * Wraps the price returned for a cloud-service conversion request. The request-id constructor sets
 * the command tag, and the second chains to it and adds the price.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

public class GetCloudServiceConversionPriceResult extends PlatformResult{
	
	private Price price;
	
	/**
	 * @hide
	 */
	public GetCloudServiceConversionPriceResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudServiceConversionPrice;
	}
	/**
	 * @hide
	 */
	public GetCloudServiceConversionPriceResult(int requestId, Price price) {
		// Chains first so the command tag is set. The price stays null if only the request id was
		// given.
		this(requestId);
		this.price = price;
	}
	/**
	 * 
	 * @return 云服务转换价格
	 */
	public Price getPrice() {
		return price;
	}

	


}
