/*
 * Holds the list of cloud services returned for a request, tagged with the request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudService;

import java.util.List;

public class GetCloudServicesResult extends PlatformResult{
	
	private List<CloudService> list;
	
	/**
	 * @hide
	 */
	public GetCloudServicesResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudServices;
	}
	
	/**
	 * @hide
	 */
	public GetCloudServicesResult(int requestId, List<CloudService> list) {
		// Chains to the request-id constructor for the command tag and then stores the list. The
		// one-argument form leaves getCloudServices returning null.
		this(requestId);
		this.list = list;
	}
	
	/**
	 *  
	 * @return 获取服务
	 */
	public List<CloudService> getCloudServices() {
		return list;
	}

}
