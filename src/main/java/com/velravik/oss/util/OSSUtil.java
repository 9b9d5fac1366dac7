/*
 * Builds presigned object URLs for photos and videos from a user's cloud token and cloud info,
 * using an OSS client obtained from OssManager. Photos use the info's photo URL as the endpoint,
 * and videos use its cloud URL.
 */
package com.velravik.oss.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.velravik.oss.manager.OssManager;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

public class OSSUtil {

	public static String getPhotoUrl(Context context, String cloudPath, UserCloudToken cloudToken, UserCloudInfo cloudInfo, boolean isThumbnail) {
		String thumbnailSuffix = null;
		String photoUrl = null;
		// For a thumbnail, "@50h" is appended to the path before signing, so the suffix becomes
		// part of the signed key.
		if (isThumbnail) {
			thumbnailSuffix = "@50h";
			photoUrl = getCloudUrl(context, cloudPath+thumbnailSuffix, cloudToken, cloudInfo, true);
			LogUtil.i("OSSUtil", "pic_url = "+ photoUrl);
		} else {
			photoUrl = getCloudUrl(context, cloudPath, cloudToken, cloudInfo, true);
			LogUtil.i("OSSUtil", "pic_url = "+ photoUrl);
		}
		return photoUrl;
	}

	public static String getVideoUrl(Context context, String cloudPath, UserCloudToken cloudToken, UserCloudInfo cloudInfo) {
		String videoUrl = getCloudUrl(context, cloudPath, cloudToken, cloudInfo, false);
		LogUtil.i("OSSUtil", "video_url = "+ videoUrl);
		return videoUrl;
	}
	
	private static String getCloudUrl(Context context, String cloudPath, UserCloudToken cloudToken, UserCloudInfo cloudInfo, boolean isPhoto) {
		// Returns null when the token or the info is missing, or when signing throws
		// ClientException.
		if (cloudToken != null && cloudInfo != null) {
			String bucketName = cloudInfo.getCloudBucket();
			String endPoint = isPhoto ? cloudInfo.getPhotoUrl() : cloudInfo.getCloudUrl();
			String accessKey = cloudToken.getCloudKeyId();
			String secretKey = cloudToken.getCloudKeySecret();
			String stsToken = cloudToken.getCloudToken();
			long expirationTimeInMills = cloudToken.getCloudExpireTime();
			
			OssManager ossManager = OssManager.getInstance();
			OSSClient ossClient = ossManager.getOssClient(context, accessKey, secretKey, stsToken, expirationTimeInMills, endPoint);

			String sitePath = cloudInfo.getSitePath();
			// Drops the first character of the site path and then appends cloudPath: site path
			// "/s/" and path "a.jpg" give the key "s/a.jpg".
			String key = sitePath.substring(1);
			key = key + cloudPath;
			// 生成临时认证URL
			try {
				// The token's expire time is passed as the URL's expiry argument.
				String retUrl = ossClient.presignConstrainedObjectURL(bucketName, key, expirationTimeInMills);
				return retUrl;
			} catch (ClientException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
