/*
 * Waits for a pushed learning result rather than sending a command. acceptEvent registers for
 * StartLearningResultEvent, and the first event received saves the reported IR code on success,
 * notifies listeners and unregisters. Each acceptEvent therefore covers one result, and stop drops
 * the registration without waiting.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 开始学习完成请求
 * 
 */

public abstract class LearningResultRequest extends BaseEventRequest {
	private static final String TAG = LearningResultRequest.class.getSimpleName();
	private DeviceIrDao mDeviceIrDao;

	public LearningResultRequest(Context context) {
		// A null context is rejected even though the stored context is the application context,
		// not the argument.
		if (context == null) {
			throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
		}
		mContext = ViHomeApplication.getAppContext();
		mDeviceIrDao = DeviceIrDao.getInstance();

	}
	
	/**
	 * 当发布学习命令后调用该方法接收返回结果.
	 */
	public void acceptEvent(){
		registerEvent(this);
	}
	
	public void stop(){
		unregisterEvent(this);
	}

	/**
	 * 学习结果推送.
	 * 学习成功时保存红外码
	 * @param event
	 */
	public final void onEventMainThread(StartLearningResultEvent event) {
		AppLogger.getCommDebugLogger().debug("onStartLearningResult() - event = " + event);
		String uid = event.getUid();
		long serail = event.getSerial();
		int result = event.getResult();
		// Only result 0 writes the event's DeviceIr; for other results the code goes to the
		// callback alone.
		if (result == 0) {
			DeviceIr deviceIr = event.getDeviceIr();
			mDeviceIrDao.updateDeviceIr(deviceIr);
		}
		returnResult(uid, event.getCmd(), serail, 0);
		if (eventDataListener != null) {
			eventDataListener.onResultReturn(event);
		}
		onStartLearningResult(result);
		// Unregistering last makes the handler one-shot, so acceptEvent must be called again for
		// the next learning run.
		unregisterEvent(this);
	}

	/**
	 * 学习结果
	 * 
	 * @param result
	 *            int
	 */
	public abstract void onStartLearningResult(int result);
}
