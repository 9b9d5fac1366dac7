/*
 * Declares a three-value version enum and an instance method taking a key and a default version.
 */
package com.velravik.video.sdk.utils;

import com.velravik.video.sdk.platform.constant.ApiVersionType;

public class ApiVersionUtil {
	
	public static enum PermitVersionType{
		V3, V4, BOTH
	}
	
	public ApiVersionType getSuportApiVersionType(String apiKey, ApiVersionType defaultVersion) {
		return null;
	}
}
