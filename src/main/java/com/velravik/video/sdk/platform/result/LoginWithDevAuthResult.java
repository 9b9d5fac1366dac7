/*
 * Holds the Session returned by a login with device authorisation, under the loginWithDevAuth
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;

public class LoginWithDevAuthResult extends PlatformResult {
  
	private Session session;
	
	public LoginWithDevAuthResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.loginWithDevAuth;
	}

	/**
	 * Chains first so the command is set before the session is stored.
	 */
	public LoginWithDevAuthResult(int requestId, Session session) {
		this(requestId);
		this.session = session;
	}

	public Session getSession() {
		return session;
	}
}
