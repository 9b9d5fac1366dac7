/*
 * Static helpers around the HMS agent that run only when RomDetector.isEmuiAtLeast11() holds and
 * otherwise do nothing. connectHms comes first. A zero connect result triggers a token request and
 * turns notification messages off. Any other result clears the stored token and notify flag in
 * PushTokenPrefs.
 */
package com.zenlavex.homemate.push.huawei;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.RomDetector;

public class HmsPushHelper {
	
	public static final void connectHms(Activity activity) {
		if (RomDetector.isEmuiAtLeast11()) {
			HMSAgent.connect(activity, new ConnectHandler() {
				@Override
				public void onConnect(int rst) {
					AppLogger.getDevLoggerK().verbose("HMS connect end:" + rst);
					if (0 == rst) {
						requestToken();
						setReceiveNotify(false);
					} else {
						PushTokenPrefs.setHuaweiToken("");
						PushTokenPrefs.setHuaweiNotifyEnabled(false);
					}
				}
			});
		}
	}
	
	public static final void setReceiveNotify(final boolean enable) {
		if (RomDetector.isEmuiAtLeast11()) {
			HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
				@Override
				public void onResult(int rst) {
					AppLogger.getDevLoggerK().verbose("the enableReceiveNotifyMsg result:" + rst);
					// The preference is written only after a zero result, so a rejected change
					// leaves the stored flag as it was.
					if (0 == rst) {
						PushTokenPrefs.setHuaweiNotifyEnabled(enable);
					}
				}
			});
		}
	}
	
	public static final void requestToken() {
		if (RomDetector.isEmuiAtLeast11()) {
			HMSAgent.Push.getToken(new GetTokenHandler() {
				@Override
				public void onResult(int rtnCode) {
					// Only the return code is logged here; the token itself is saved by
					// HuaweiPushRevicer.onToken.
					AppLogger.getDevLoggerK().verbose("get token: end code=" + rtnCode);
				}
			});
		}
	}
}
