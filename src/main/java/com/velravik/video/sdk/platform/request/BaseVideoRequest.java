/*
 * Base for the platform requests. Each constructor forwards the command name and, where given, the
 * request id, timeout and retry count to V3BaseRequest. getSessionKey derives the key from the
 * current session.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.base.V3BaseRequest;
import com.velravik.video.sdk.platform.entity.Session;

public abstract class BaseVideoRequest extends V3BaseRequest {

	public BaseVideoRequest(String cmd, int request_id, int timeoutSeconds,
			int maxRetry) {
		super(cmd, request_id, timeoutSeconds, maxRetry);
	}

	public BaseVideoRequest(String cmd, int request_id, int maxRetry) {
		super(cmd, request_id, maxRetry);
	}

	public BaseVideoRequest(String cmd, int request_id) {
		super(cmd, request_id);
	}

	public BaseVideoRequest(String cmd) {
		super(cmd);
	}
	
	@Override
	public String getSessionKey() {
		Session session = Velravik.getSession();
		// With no session the key is empty; otherwise createSessionKey builds it from the
		// session's username and password.
		return session == null ? "" : createSessionKey(session.getUsername(), session.getPassword());
	}
}
