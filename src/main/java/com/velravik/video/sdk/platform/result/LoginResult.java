/*
 * Carries the Session produced by a login request, or null when built from the request id alone.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;

public class LoginResult extends PlatformResult {

	private Session session;
	
	public LoginResult(int requestId) {
		this(requestId, null);
	}
	
	/**
	 * Both constructors end here, so the login command is always set.
	 */
	public LoginResult(int requestId, Session session) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.login;
		this.session = session;
	}
	
	public Session getSession() {
		return session;
	}
}
