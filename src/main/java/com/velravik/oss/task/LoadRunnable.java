/*
 * Base for the upload and download tasks. It holds the cancel flag that subclasses poll and the
 * shared OssManager that supplies clients. It also chooses which token to fetch from the token
 * type given at construction.
 */
package com.velravik.oss.task;

import com.velravik.oss.VelravikCloudToken;
import com.velravik.oss.OssHttpClient;
import com.velravik.oss.exception.TokenFaileException;
import com.velravik.oss.manager.OssManager;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

public abstract class LoadRunnable implements Runnable {

	public OssManager mOssManager;

	/**
	 * Set by cancel(), which may run on another thread, and read by run() in the subclasses.
	 */
	public boolean mIsCancel;

	private OssHttpClient.TokenType mTokenType;
	
	private VelravikCloudToken mCloudToken;

	public LoadRunnable(OssHttpClient.TokenType type) {
		mIsCancel = false;
		mTokenType = type;
		mCloudToken = VelravikCloudToken.newInstance();
		mOssManager = OssManager.getInstance();
	}

	public void cancel() {
		mIsCancel = true;
	}

	public UserCloudToken getCloudToken() throws TokenFaileException {
		UserCloudToken cloudToken = null;
		// For any type other than these two, null is returned without throwing.
		if (OssHttpClient.TokenType.CLOUD_TOKEN.equals(mTokenType)) {
			cloudToken = mCloudToken.getUserCloudToken();
		} else if (OssHttpClient.TokenType.DEVICE_TOKEN.equals(mTokenType)) {
			cloudToken = mCloudToken.getDeviceCloudToken();
		}
		return cloudToken;
	}
}
