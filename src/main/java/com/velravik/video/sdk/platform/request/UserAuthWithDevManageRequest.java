/*
 * Builds the same UserAuth command as the plain login request but also sends the terminal's
 * identity. terminal_device_id is read back through getAppDid after setAppDid stores the app
 * device id, and terminal_device_name comes from TelephonyUtil.getModel.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.platform.entity.Location;
import com.velravik.video.sdk.utils.TelephonyUtil;

public class UserAuthWithDevManageRequest extends BaseVideoRequest {

	@SuppressWarnings("unused")
	public Body body;

	public UserAuthWithDevManageRequest(int requestId, String username,
			String userPwd, String appDid, AppType appType, String appLang,
			Location mLocation) {
		super("UserAuth", requestId);
		body = new Body();

		session_key = createSessionKey(username, userPwd);
		// Runs before the getAppDid call that fills terminal_device_id, so that call sees the id
		// set here.
		setAppDid(appDid);
		if (appLang == null) {
			appLang = "";
		}
		// A null location is sent as ","; otherwise its toString form is used.
		String mLocation2Str = null;
		if (mLocation == null) {
			mLocation2Str = ",";
		} else {
			mLocation2Str = mLocation.toString();
		}
		body.app_type = appType.getNum();
		body.app_lang = appLang;
		body.location = mLocation2Str;
		body.terminal_device_id = getAppDid();
		body.terminal_device_name = TelephonyUtil.getModel();
	}

	private class Body {

		public int app_type;
		public String app_lang;
		public String location;
		public String push_id;
		public String terminal_device_id;
		public String terminal_device_name;
	}
}
