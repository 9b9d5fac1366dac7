/*
 * Receives HMS push callbacks and turns each one into an Intent for a static list of
 * PushIntentListeners, mostly "action.updateUI" Intents with a readable "log" extra. A new token
 * is saved to PushTokenPrefs and reported through TokenReportRequest. Notification events cancel
 * the tapped notification and open the app when the payload holds a JSON "message". Listeners run
 * synchronously on the caller's thread while the shared lock is held.
 */
package com.zenlavex.homemate.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {

	public interface PushIntentListener {
		void onIntent(Intent intent);
	}

	/**
	 * Shared by all receiver instances; dispatchIntent iterates it under lock, so any change to
	 * the list must hold the same lock.
	 */
	private static List<PushIntentListener> pushListeners = new ArrayList<PushIntentListener>();

	private static final Object lock = new Object();

	@Override
	public void onToken(Context context, String token, Bundle bundle) {
		// bundle must be non-null here. The "action.updateToken" Intent with the raw token goes
		// out before the token is saved and reported, and the UI log Intent goes out only after.
		String belongId  = bundle.getString("belongId");
		Intent _intent = new Intent();
		_intent.setAction("action.updateToken");
		_intent.putExtra("action.updateToken", token);
		dispatchIntent(_intent);
		Intent _uiintent = new Intent();
		_uiintent.setAction("action.updateUI");
		_uiintent.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
		AppLogger.getDevLoggerK().verbose("huawei token is:" + token);
		PushTokenPrefs.setHuaweiToken(token);
		uploadToken(context);
		dispatchIntent(_uiintent);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			//可以自己解析msg
			String content = new String(msg, "UTF-8");
			Intent _intent = new Intent();
			_intent.setAction("action.updateUI");
			_intent.putExtra("log", "Receive a push pass message with the message:" + content);
			AppLogger.getDevLoggerK().error("Receive a push pass message with the message:" + content);
			dispatchIntent(_intent);
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setAction("action.updateUI");
			intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
			dispatchIntent(intent);
		}
		return false;
	}

	@Override
	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
		// Stays 0 unless an opened or button-click event carries "pushNotifyId"; 0 means no
		// notification is cancelled.
		int notifyId = 0;
		Intent _intent = new Intent();
		_intent.setAction("action.updateUI");
		if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			notifyId = extras.getInt("pushNotifyId", 0);
			if (notifyId != 0) {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(notifyId);
			}
		}
		// This is read for every event type, so sendNotification below may launch an activity even
		// for events other than open or click.
		String pushMsg = extras.getString("pushMsg");
		_intent.putExtra("log", "Received event,notifyId:" + notifyId + " msg:" + pushMsg);
		AppLogger.getDevLoggerK().error("Received event,notifyId:" + notifyId + " msg:" + pushMsg);
		dispatchIntent(_intent);
		sendNotification(context, pushMsg);
		super.onEvent(context, event, extras);

	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		Intent _intent = new Intent();
		_intent.setAction("action.updateUI");
		_intent.putExtra("log", "The Push connection status is:" + pushState);
		dispatchIntent(_intent);
	}
	
	private static void dispatchIntent(Intent intent) {
		synchronized (lock) {
			for (PushIntentListener listener : pushListeners) {
				if (listener != null) {
					listener.onIntent(intent);
				}
			}
		}

	}

	private void uploadToken(Context the){
		new TokenReportRequest(the) {
			@Override
			public void onTokenReportResult(int result) {
				AppLogger.getCommLogger().debug("result:" + result);
			}
		}.reportToken();
	}

	private void sendNotification(Context context, String msg) {
        AppLogger.getPushLogger().debug("sendNotification is called. " + msg);
        // talkInfo stays empty when msg is empty, is not valid JSON, or has no "message" key,
        // because optString defaults to "". For example, {"message":"hi"} gives "hi" and launches
        // an activity, while {"text":"hi"} launches nothing.
        String talkInfo = "";
        if (!StringUtil2.isEmpty(msg)) {
            try {
                JSONObject json = new JSONObject(msg);
                talkInfo = json.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		if (!TextUtils.isEmpty(talkInfo)) {
			Intent receiveIntent;
			// LaunchActivity opens when ViCenterService is not running and MainActivity when it
			// is. Both receive the whole raw payload as "message", not only talkInfo.
			boolean backstage = AppUtils.isServiceRunning2(context,ViCenterService.class.getName());
			if (!backstage) {
				receiveIntent = new Intent(context, LaunchActivity.class);
			} else {
				receiveIntent = new Intent(context, MainActivity.class);
			}
			receiveIntent.putExtra("message", msg);
			// NEW_TASK is needed to start an activity from a receiver's context.
			receiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(receiveIntent);
		}
	}
}
