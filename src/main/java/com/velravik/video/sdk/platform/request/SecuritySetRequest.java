/*
 * Builds a SecuritySet request holding the numeric SecurityType value and a security_body string
 * passed through unchanged.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.SecurityType;

public class SecuritySetRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public SecuritySetRequest(int request_id, SecurityType securityType, String security_body) {
		super("SecuritySet", request_id);
		// A null securityType throws here.
		this.body.security_type = securityType.getNum();
		body.security_body = security_body;
	}

	private class Body{
		public int security_type;
		public String security_body;
	}
	
}
