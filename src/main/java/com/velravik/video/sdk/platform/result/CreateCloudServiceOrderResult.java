/*
 * Wraps the reply to a cloud-service order creation request. The request-id constructor sets the
 * command tag, and the two-argument one chains to it and adds the payment info, which otherwise
 * stays null.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.PaymentInfo;

public class CreateCloudServiceOrderResult extends PlatformResult{
	
	private PaymentInfo paymenInfo;
	
	/**
	 * @hide
	 */
	public CreateCloudServiceOrderResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.createCloudServiceOrder;
	}
	
	/**
	 * @hide
	 */
	public CreateCloudServiceOrderResult(int requestId, PaymentInfo paymenInfo) {
		this(requestId);
		this.paymenInfo = paymenInfo;
	}
	/**
	 * 
	 * @return 返回支付信息
	 */
	public PaymentInfo getPaymentInfo() {
		return paymenInfo;
	}

}
