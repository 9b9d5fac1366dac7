/*
 * Lazily created singleton helper that builds an OSS client for an endpoint from a platform cloud
 * token or its separate fields.
 */
package com.velravik.oss.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

public class OssManager {
	private static OssManager mInstance;

	private OssManager() {
	}

	public synchronized static OssManager getInstance() {
		if (mInstance == null) {
			mInstance = new OssManager();
		}
		return mInstance;
	}
	
	public OSSClient getOssClient(Context context, UserCloudToken token, String endpoint){
		return getOssClient(context, token.getCloudKeyId(), token.getCloudKeySecret(), token.getCloudToken(), token.getCloudExpireTime(), endpoint);
	}
	
	/**
	 * Each call builds a new OSSClient. Its credential provider always returns the same key,
	 * secret, token and expire time captured here, so a new client is needed once that token
	 * expires.
	 */
	public OSSClient getOssClient(Context context, final String cloudKeyId, final String cloudKeySecret, final String cloudToken, final long expireTime, String endpoint){
		
		OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
		    @Override
		    public OSSFederationToken getFederationToken() {
		    	  return new OSSFederationToken(cloudKeyId, cloudKeySecret, cloudToken, expireTime);
		    }
		};
		
		OSSClient oss= new OSSClient(context, "https://" + endpoint, credentialProvider);
		
		return oss;
	}
}
