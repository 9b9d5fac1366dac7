/*
 * Builds a GetAppManualUrl request from the manufacturer code, app type, API type, app version and
 * the device's default language.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;

import java.util.Locale;

/**
 * 获取app手册url的请求参数json
 * 
 */
public class GetAppManualUrlRequest extends BaseVideoRequest {

	private Body body = new Body();
	
	/**
	 * @param request_id 唯一请求号
	 * @param appType app类型
	 * @param versionName app版本信息
	 */
	public GetAppManualUrlRequest(int request_id, AppType appType, String versionName) {
		// Uses a timeout of 1 second and a retry count of 1.
		super("GetAppManualUrl", request_id, 1, 1);
		body.core_code = Velravik.getManufactureCode();
		body.app_type = appType.getNum();
		body.app_core = Velravik.getApiType().getNum();
		body.app_version = versionName;
		// Only the language part of the default locale is sent, such as "en" for en_US.
		body.app_lang = Locale.getDefault().getLanguage();
	}
	
	class Body{
		String core_code;
		int app_type;
		int app_core;
		/** app版本信息 */
		String app_version;
		/** 说明书文件语言 */
		String app_lang;
	}

}
