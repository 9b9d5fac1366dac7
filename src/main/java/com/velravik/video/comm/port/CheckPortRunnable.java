/*
 * For the URL of a failed request, probes which server protocol and port answer, then reports the
 * outcome. run holds the PortHealth class lock while probing, so concurrent checks run one at a
 * time against the port and protocol that PortHealth shares. On success CheckPortHandler.onSuccess
 * is called directly on the thread running this task. On failure, the original result and
 * exception go to the PlatformResultHandler and then to the handler's onFailure, both posted to
 * the main handler.
 */
package com.velravik.video.comm.port;

import com.velravik.video.comm.port.PortHealth.StatusType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.DanaLog;

public class CheckPortRunnable implements Runnable {
	private Request req;
	private PlatformResult result;
	private PlatformResultHandler resultHandler;
	private HttpException e;
	private CheckPortHandler handler;

	public CheckPortRunnable(Request req, PlatformResult result, PlatformResultHandler resultHandler, HttpException e, CheckPortHandler handler) {
		this.req = req;
		this.result = result;
		this.resultHandler = resultHandler;
		this.e = e;
		this.handler = handler;
	}

	/**
	 * The stored result and exception are delivered unchanged, so the caller sees the error of the
	 * original request. A null errorType reports only to resultHandler.
	 */
	private void handleException(final StatusType errorType) {
		Velravik.getMainHandler().post(new Runnable() {

			@Override
			public void run() {

				DanaLog.e("TEST_PORT", "onFailure  4");
				if (resultHandler != null) {
					resultHandler.onOtherFailure(result, e);
				}
				if (errorType != null && handler != null) {
					handler.onFailure(errorType);
				}
			}
		});
	}

	@Override
	public void run() {
		final PortHealth portHealth = PortHealth.getInstance();
		try {
			synchronized (PortHealth.class) {
				// expectPort always returns a non-null status, so isSuccess can be read without a
				// null check.
				StatusType errorType = portHealth.expectPort(req.getUrl());
				// CUR_FAILURE means the request's own port answered the health check, so nothing
				// cached changes and the original error is reported, as it is for ALL_FAILURE.
				if (errorType.isSuccess) {
					final String port = portHealth.getExpectPort();
					final String netProtocol = portHealth.getNetProtocol();
					
					if (handler != null) {
						// Runs on the checking thread while the class lock is still held, so the
						// port and protocol passed here cannot be changed by a concurrent check in
						// the meantime.
						handler.onSuccess(portHealth, port, netProtocol);
					}
					
				} else {
					handleException(errorType);
				}
			}
		} catch (HttpClientException httpClientException) {
			// A client exception leaves no status, so handler.onFailure is skipped and only
			// resultHandler hears of the failure.
			handleException(null);
		}

	}

	public interface CheckPortHandler {
		void onSuccess(PortHealth portHealth, String port, String netProtocol);

		void onFailure(StatusType errorType);
	}

}
