/*
 * Sends the command that ends learning for a device and reports the reply. onEventMainThread
 * accepts only cmd 26 with a matching serial, stops and detaches the request, then calls
 * onStopLearningResult and the optional eventDataListener. onAsyncException reposts a failed send
 * as a StopLearningEvent with cmd 26, so it ends in the same callback.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class StopLearningRequest extends BaseRequest {
	private static final String TAG = StopLearningRequest.class.getSimpleName();
	private Context mContext;

	public StopLearningRequest(Context context) {
		// The application context is used regardless of the argument.
		mContext = ViHomeApplication.getAppContext();
	}

	/**
	 * 停止学习
	 *
	 * @param uid      用户ID
	 * @param userName 用户名称
	 * @param deviceId 设备ID
	 */
	public void stopStartLearning(String uid, String userName, String deviceId) {
		Command command = RequestFactory.sendDeviceSort(mContext, uid, userName, deviceId);
		doRequestAsync(mContext, this, command);
	}

	public final void onEventMainThread(StopLearningEvent event) {
		long serial = event.getSerial();
		if (!needProcess(serial) || event.getCmd() != 26) {
			AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
			return;
		}
		// There is no isUpdateData step here, so each matching reply goes straight to the
		// callback.
		stopRequest(serial);
		unregisterEvent(this);
		if (event.getResult() == 0) {
		}
		onStopLearningResult(event.getUid(), serial, event.getResult());
		//EventData
		if (eventDataListener != null) {
			eventDataListener.onResultReturn(event);
		}
	}

	/**
	 * 停止学习结果
	 *
	 * @param uid 用户ID
	 * @param tag tag.当前与command的data值相等
	 * @param result Result
	 */
	public abstract void onStopLearningResult(String uid, long tag, int result);

	@Override
	protected final void onAsyncException(String uid, long serial, int result) {
		// The event uses cmd 26 so it passes the handler's filter.
		EventBus.getDefault().post(new StopLearningEvent(uid, 26, serial, result));
	}
}
