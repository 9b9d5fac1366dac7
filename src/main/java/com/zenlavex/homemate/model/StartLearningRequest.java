/*
 * Sends the command that starts learning a button code for a device and reports the reply.
 * startStartLearning builds the command and starts it. onEventMainThread accepts only cmd 25 with
 * a matching serial. A failed send is reposted by onAsyncException as a StartLearningEvent with
 * cmd 25, so it reaches the same handler and callback. cancel detaches the handler and stops the
 * request without waiting for a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class StartLearningRequest extends BaseRequest {
	private static final String TAG = StartLearningRequest.class.getSimpleName();
	private Context mContext;

	public StartLearningRequest(Context context) {
		// The argument is not stored; the application context is used for every command.
		mContext = ViHomeApplication.getAppContext();
	}

	/**
	 * @param uid        用户ID
	 * @param userName   用户名称
	 * @param deviceId   设备ID
	 * @param extAddr    设备物理地址
	 * @param channelNo  空调通道号
	 * @param buttonName 按键名称
	 * @param type       空调类型
	 */
	public void startStartLearning(String uid, String userName, String deviceId, String extAddr, int channelNo, String buttonName, String type) {
		Command command = RequestFactory.sendDeviceCommandBasic(mContext, uid, userName, deviceId,extAddr, channelNo, buttonName, type);
		doRequestAsync(mContext, this, command);
	}

	public void cancel() {
		unregisterEvent(this);
		stopRequest();
	}

	public final void onEventMainThread(StartLearningEvent event) {
		long serail = event.getSerial();
		// Both serial and cmd 25 must match, or the event is logged and dropped.
		if (!needProcess(serail) || event.getCmd() != 25) {
			AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serail + ",serial:" + mSerials);
			return;
		}
		// The handler is detached before isUpdateData, so it is removed even when that check ends
		// processing.
		unregisterEvent(this);
		if (isUpdateData(serail, event.getResult())) {
			return;
		}
		stopRequest(serail);
		//Observer
		onStartLearningResult(event.getUid(), serail, event.getResult());
		//EventData
		if (eventDataListener != null) {
			eventDataListener.onResultReturn(event);
		}
	}

	/**
	 * 开始学习结果
	 *
	 * @param uid 用户ID
	 * @param tag tag.当前与command的data值相等
	 * @param result Result
	 */
	public abstract void onStartLearningResult(String uid, long tag, int result);

	@Override
	protected final void onAsyncException(String uid, long serial, int result) {
		// The event carries the uid given to the exception handler and the same cmd 25 the handler
		// filters on.
		EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, result));
	}
}
