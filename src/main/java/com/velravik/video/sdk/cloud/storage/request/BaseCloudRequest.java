/*
 * Base for the cloud storage requests. Each instance carries the manufacture code and the API type
 * number, and supplies a session key built from the current user name and password held by the
 * static cloud instance.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.platform.base.V3BaseRequest;

public class BaseCloudRequest extends V3BaseRequest{
	/**
	 * Read once per instance when it is constructed, so later changes to Velravik settings do not
	 * reach existing requests.
	 */
	public String core_code = Velravik.getManufactureCode();
	public int app_type = Velravik.getApiType().getNum();

	public BaseCloudRequest(String action) {
		super(action);
	}

	public BaseCloudRequest(String action, int seq) {
		super(action, seq);
	}

	public BaseCloudRequest(String action, int seq, int pageNo) {
		super(action, seq, pageNo);
	}

	public BaseCloudRequest(String action, int seq, int pageNo, int pageSize) {
		super(action, seq, pageNo, pageSize);
	}

	/**
	 * Reads the credentials on every call, so a changed login affects later calls. When there is
	 * no cloud instance, it returns an empty string and createSessionKey is not called.
	 */
	@Override
	public String getSessionKey() {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		if (velravikCloud != null) {
			String userName = velravikCloud.getUserName();
			String passWord = velravikCloud.getPassWord();
			return createSessionKey(userName, passWord);
		} else {
			return "";
		}
	}
}
