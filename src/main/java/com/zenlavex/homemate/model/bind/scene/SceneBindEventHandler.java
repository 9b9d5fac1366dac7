/*
 * Listens for scene-bind reports by registering itself for events, acknowledges each report with
 * returnResult, updates SceneBindDao on success and passes the outcome to whichever listeners are
 * set. Add and modify reports share one event type and are told apart by cmd, while delete reports
 * carry bind ids instead of binds. Each accept method sets one listener and registers again, and
 * each unaccept method clears one listener and unregisters the whole handler.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnSceneBindReportListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

public class SceneBindEventHandler extends BaseEventRequest {
	private static final String TAG = SceneBindEventHandler.class.getSimpleName();
	/**
	 * 绑定监听器
	 */
	private OnSceneBindReportListener sceneBindListener;
	private SceneBindCallback addListener;
	private SceneBindListener modifyListener;
	private DeviceBindCallback deleteListener;

	public SceneBindEventHandler(Context context) {
		if (context == null) {
			throw new NullPointerException("Context is null.");
		}
		this.mContext = context;
	}


	/**
	 * 接受场景联动添加事件通知
	 */
	public void acceptSceneBindAddReport2(SceneBindCallback addListener) {
		// Any earlier registration is dropped before registering again.
		unregisterEvent(this);
		registerEvent(this);
		this.addListener = addListener;
		AppLogger.getCommDebugLogger().debug("acceptSceneBindAddReport()");
	}

	/**
	 * 取消接收场景联动添加事件通知
	 */
	public void unacceptSceneBindAddReport() {
		addListener = null;
		// The whole handler is unregistered here, while the modify and delete listener fields stay
		// set.
		unregisterEvent(this);
		AppLogger.getCommDebugLogger().debug("unAcceptSceneBindAddReport()");
	}

	/**
	 * 接受场景联动修改事件通知
	 */
	public void acceptSceneBindModifyReport2(SceneBindListener modifyListener) {
		unregisterEvent(this);
		registerEvent(this);
		this.modifyListener = modifyListener;
		AppLogger.getCommDebugLogger().debug("acceptSceneBindModifyReport()");
	}

	/**
	 * 取消接收场景联动修改事件通知
	 */
	public void unacceptSceneBindModifyReport() {
		modifyListener = null;
		unregisterEvent(this);
		AppLogger.getCommDebugLogger().debug("unAcceptSceneBindModifyReport()");
	}

	/**
	 * 接受删除场景联动事件通知
	 */
	public void acceptSceneBindDeleteReport2(DeviceBindCallback deleteListener) {
		unregisterEvent(this);
		registerEvent(this);
		this.deleteListener = deleteListener;
		AppLogger.getCommDebugLogger().debug("acceptSceneBindDeleteReport()");
	}

	/**
	 * 取消接收删除场景联动事件通知
	 */
	public void unacceptSceneBindDeleteReport() {
		deleteListener = null;
		unregisterEvent(this);
		AppLogger.getCommDebugLogger().debug("unAcceptSceneBindDeleteReport()");
	}

	public void stop2() {
		// Unregisters without clearing any listener, so a later accept call registers again with
		// the others still set.
		unregisterEvent(this);
		AppLogger.getCommDebugLogger().debug("stop()");
	}

	/**
	 * 收到添加或修改场景联动的回复
	 */
	public final void onEventMainThread(SceneBindReportEvent event) {
		AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + event);
		List<SceneBind> sceneBinds = null;
		List<BindFail> failBinds = null;
		long serial = event.getSerial();
		String uid = event.getUid();
		int result = event.getResult();
		int cmd = event.getCmd();
		AppLogger.getBinLogger().debug("uid=" + uid + "   result=" + result);
		// The report is acknowledged before it is processed, whatever its result.
		returnResult(uid, cmd, serial, 0);
		// cmd 39 is routed to the add listener; any other cmd goes to the modify listener.
		boolean isAdd = cmd == 39;
		// Only result 0 reads the lists, and successful binds are stored before any listener runs;
		// on any other result both lists stay null and are passed on as null.
		if (result == 0) {
			sceneBinds = event.getSuccessSceneBinds();
			SceneBindDao sceneBindDao = new SceneBindDao();
			if (sceneBinds != null && !sceneBinds.isEmpty()) {
				sceneBindDao.updateSceneBinds(sceneBinds);
			}
			failBinds = event.getFailBinds();
		}
		if (sceneBindListener != null) {
			sceneBindListener.onSceneBindResult(uid, isAdd, result, sceneBinds, failBinds);
		}
		if (addListener != null && isAdd) {
			addListener.onSceneBindResult(uid, result, sceneBinds, failBinds);
		}
		if (modifyListener != null && !isAdd) {
			modifyListener.onSceneBindResult(uid, result, sceneBinds, failBinds);
		}
	}

	/**
	 * 收到删除场景联动的回复
	 */
	public final void onEventMainThread(DeleteSceneBindReportEvent event) {
		List<String> sceneBinds = null;
		List<BindFail> failBinds = null;
		long serial = event.getSerial();
		String uid = event.getUid();
		int result = event.getResult();
		int cmd = event.getCmd();
		AppLogger.getBinLogger().debug("uid=" + uid + "   result=" + result);
		// Acknowledged first, as with add and modify reports.
		returnResult(uid, cmd, serial, 0);
		// On result 0 the reported ids are deleted from storage before listeners are told;
		// otherwise the ids and failures are null.
		if (result == 0) {
			sceneBinds = event.getSceneBindIds();
			SceneBindDao sceneBindDao = new SceneBindDao();
			if (sceneBinds != null && !sceneBinds.isEmpty()) {
				sceneBindDao.deleteSceneBindsByIds(sceneBinds);
			}
			failBinds = event.getFailBinds();
		}
		if (sceneBindListener != null) {
			sceneBindListener.onBindResult(uid, result, sceneBinds, failBinds);
		}
		// deleteListener is called for every delete report, with no cmd check.
		if (deleteListener != null) {
			deleteListener.onSceneBindResult(uid, result, sceneBinds, failBinds);
		}
	}
}
