/*
 * Wraps one SceneBindCache and exposes its lists as the editing list (addList) and the pending
 * add, modify and delete lists. Edits arrive as merges of new binds, removals, and action or delay
 * changes. updateBind decides whether a change belongs in the pending modify list by comparing it
 * with the stored copy from SceneBindDao. Server results pass unchanged to the cache, and
 * checkPendingCommands sums up what is still pending when binding ends.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceActionUtil;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class SceneBindEditor extends SceneBindDiffer {
	private SceneBindCache sceneBindCache = new SceneBindCache();
	@Override
	protected int indexOfMatch(Object item, List localCache) {
		SceneBind sceneBind = (SceneBind) item;
		List<SceneBind> sceneBinds = localCache;
		return findBindIndex(sceneBind,  sceneBinds);
	}

	public void resetAndLoad(List<SceneBind> sceneBinds) {
		// The pending and success lists are cleared first, so counts from an earlier run do not
		// carry over.
		clearBinds();
		sceneBindCache.setSceneBinds(sceneBinds);
	}

	public int checkPendingCommands(List<SceneBind> successBinds, List<SceneBind> failBinds) {
		if (sceneBindCache != null) {
			// Every pending bind of any kind is treated as failed; the caller's successBinds list
			// is not touched.
			failBinds.addAll(sceneBindCache.getPendingAdd());
			failBinds.addAll(sceneBindCache.getPendingModify());
			failBinds.addAll(sceneBindCache.getPendingDelete());
		}
		return checkCommand(failBinds);
	}

	// 0: 没有未完成的联动；330: 有命令为空的联动；1: 其它
	private int checkCommand(List<SceneBind> sceneBinds) {
		// Example: two pending binds, one with a command and one with an empty command, give 330;
		// if both have commands the result is 1.
		int result = 0;
		if (sceneBinds == null || sceneBinds.isEmpty()) {
			return result;
		}
		result = 1;
		for (SceneBind action : sceneBinds) {
			if (StringUtil2.isEmpty(action.getCommand())) {
				result = 330;
				break;
			}
		}
		return result;
	}

	public List<SceneBind> getEditingBinds() {
		return sceneBindCache.getAddList();
	}

	public List<SceneBind> getAddBinds() {
		return sceneBindCache.getPendingAdd();
	}

	public List<SceneBind> getModifyBinds() {
		return sceneBindCache.getPendingModify();
	}

	public List<SceneBind> getDeleteBinds() {
		return sceneBindCache.getPendingDelete();
	}

	public void addBind(SceneBind action) {
		// Appends the binding to the editing list.
		getEditingBinds().add(action);
	}

	/**
	 * 合并新增和修改的联动列表:以当前绑定列表为主，列值新增列表中还没有绑定联动的普通设备联动和 智能遥控板的联动，其它类型的联动一律不改
	 */
	public void mergeBinds(List<SceneBind> sceneBinds) {
		if (sceneBinds != null && !sceneBinds.isEmpty()) {
			List<SceneBind> currentBindList = getEditingBinds();
			mergeBindLists(currentBindList, sceneBinds);
		}

	}
	/**
	 * mergeBinds,合并新增和修改的联动列表
	 */
	public void mergeBindLists(List<SceneBind> currentBindList, List<SceneBind> mergeBindList) {
		// With a non-empty current list, family binds are always appended. Device binds are
		// appended unconditionally when the device is not found, its uid is among FamilyManager's
		// current online uids, or it passes isMotorDevice, isModel32bedeOrFfd, isType57Device or
		// isModelSetFour, or has type 29 or 43. Any other device bind is appended only when no
		// action-equal bind is already in the current list.
		if (currentBindList != null && !currentBindList.isEmpty()) {
			// New binds are collected separately and appended after the loop, so the duplicate
			// check looks only at the current list; two equal incoming binds both get in.
			List<SceneBind> actionList = new ArrayList<SceneBind>();
			List<String> currentUids = FamilyManager.getCurrentOnlineUids();
			boolean mergeDevice = false;
			for (SceneBind localAction : mergeBindList) {
				mergeDevice = false;
				if (DeviceActionUtil.isFamilySceneBind(localAction)) {//家庭联动
					actionList.add(localAction);
					continue;
				}
				Device currentDevice = DeviceLinkUtil.getActionDevice(localAction);
				if (currentDevice == null
						|| (currentUids != null && currentUids.contains(currentDevice.getUid()))//判断UID是否为当前家庭
						|| DeviceUtil2.isMotorDevice(currentDevice)//电机
						|| DeviceTypeChecker.isModel32bedeOrFfd(currentDevice)//窗帘
						|| currentDevice.getDeviceType() == 29
						|| currentDevice.getDeviceType() == 43
						|| DeviceTypeChecker.getInstance().isType57Device(currentDevice)
						|| DeviceTypeChecker.isModelSetFour(currentDevice.getModel()//四联开关
				)) {
					mergeDevice = true;
				}
				if (mergeDevice) {
					actionList.add(localAction);
				} else {
					boolean itemAdded = false;
					for (SceneBind addBind : currentBindList) {
						if (SceneBind.isActionEqual(localAction, addBind)) {
							itemAdded = true;
							break;
						}
					}
					if (!itemAdded) {
						actionList.add(localAction);
					}
				}
			}
			if (!actionList.isEmpty()) {
				currentBindList.addAll(actionList);
			}
		} else if (currentBindList!=null){
			// An empty, non-null current list takes every incoming bind unfiltered; a null one
			// takes nothing.
			currentBindList.addAll(mergeBindList);
		}
	}

	public void onAddResult(int errorCode, List<SceneBind> successBinds, List<BindFail> failBinds) {
		sceneBindCache.addResult(errorCode, successBinds, failBinds);
	}

	public void onModifyResult(int errorCode, List<SceneBind> successBinds, List<BindFail> failBinds) {
		sceneBindCache.modifyResult(errorCode, successBinds, failBinds);
	}

	public void onDeleteResult(int errorCode, List<String> successIds, List<BindFail> failBinds) {
		sceneBindCache.deleteResult(errorCode, successIds, failBinds);
	}


	/**
	 * 设置场景联动
	 * @param sceneBind
	 * @param viewModel
	 * @param delayTime
	 * @param isOnlyDelayTime
	 */
	public void updateBind(SceneBind sceneBind, Action viewModel, int delayTime, boolean isOnlyDelayTime) {
		if (sceneBind != null) {
			String id = sceneBind.getSceneBindId();
			List<SceneBind> addList = sceneBindCache.getAddList();
			List<SceneBind> modifyList = sceneBindCache.getPendingModify();
			List<SceneBind> successModifyList = sceneBindCache.getPendingBinds();
			// Unsaved bind (empty id): the change is applied to sceneBind only if some editing
			// bind shares its itemId, and nothing is queued for modify.
			if (isEmptyId(id)) {
				int itemId = sceneBind.getItemId();
				for (SceneBind addBind : addList) {
					if (addBind.getItemId() == itemId) {
						applyBindChange(sceneBind, viewModel, delayTime, isOnlyDelayTime);
						break;
					}
				}
			} else {
				// Saved bind: the stored copy is read by id. If an editing bind has that id, the
				// change is applied; when that editing bind now equals the stored copy, it is
				// taken out of the pending modify list and the snapshot. Only when no editing bind
				// has the id is sceneBind changed and appended to pending modify.
				boolean changed = false;
				SceneBindDao sceneBindDao = new SceneBindDao();
				SceneBind local = sceneBindDao.getSceneBindById(id);
				SceneBind existBind = null;
				for (SceneBind addBind : addList) {
					if (addBind.getSceneBindId().equals(id)) {
						changed = true;
						applyBindChange(sceneBind, viewModel, delayTime, isOnlyDelayTime);
						if(SceneBind.isActionEqual(addBind,local)){
							existBind = addBind;
							AppLogger.getDevLoggerK().warn("local sceneBind equals the modify sceneBind:");
							AppLogger.getDevLoggerK().info("local sceneBind:" + local);
							AppLogger.getDevLoggerK().info("modify sceneBind:" + addBind);
							changed = true;
						}
						break;
					}
				}
				if (existBind != null) {
					modifyList.remove(existBind);
					if (successModifyList != null) {
						successModifyList.remove(existBind);
					}
					AppLogger.getDevLoggerK().info("remove the sceneBind in Modify List as it is not changed comparing to local");
				}
				if (!changed) {
					applyBindChange(sceneBind, viewModel, delayTime, isOnlyDelayTime);
					modifyList.add(sceneBind);
				}
			}
		} else {
			AppLogger.getCommDebugLogger().warn("setSceneBind()-editingSceneBind is null.");
		}
	}

	private void applyBindChange(SceneBind sceneBind, Action viewModel, int delayTime, boolean isOnlyDelayTime) {
		// Either the delay alone is set, or the whole action is copied through Action.setData, in
		// which case delayTime is ignored.
		if (isOnlyDelayTime) {
			sceneBind.setDelayTime(delayTime);
		} else {
			Action.setData(sceneBind, viewModel);
		}
	}

	private boolean isEmptyId(String id) {
		return "".equals(id);
	}

	public void removeBind(SceneBind action) {
		removeMatch(action, sceneBindCache.getAddList());
	}

	/**
	 * Returns the first action-equal bind; for a bind whose id is null or empty, the itemId must
	 * match as well. Returns -1 when nothing matches.
	 */
	protected int findBindIndex(SceneBind action, List<SceneBind> sceneBinds) {
		int size = sceneBinds.size();
		for (int i = 0; i < size; i++) {
			SceneBind item = sceneBinds.get(i);
			if (SceneBind.isActionEqual(action, item)) {
				if (!TextUtils.isEmpty(action.getSceneBindId())) {
					return i;
				}
				if (action.getItemId() == item.getItemId()) {
					return i;
				}
			}
		}
		return -1;
	}

	public boolean checkAddChanges(boolean cloudOnline) {
		return sceneBindCache.hasAddChanges(cloudOnline);
	}

	public boolean checkModifyChanges(boolean cloudOnline) {
		return sceneBindCache.hasModifyChanges(cloudOnline);
	}

	public boolean checkDeleteChanges(boolean cloudOnline) {
	return sceneBindCache.hasDeleteChanges(cloudOnline);
}

	public void clearBinds() {
		sceneBindCache.reset3();
	}

	public void resetBinds() {
		AppLogger.getCommDebugLogger().warn("resetSceneBind()");
		// Unlike clearBinds, this clears none of the pending or success lists.
		sceneBindCache.takeSnapshot();
	}

	public int getBindCount() {
		return sceneBindCache.getBindCount();
	}

	public void updateSceneNo(Scene scene) {
		// scene must be non-null. Unsaved editing binds get the number only when their id is
		// empty, while every pending add gets it regardless of id.
		String sceneNo = scene.getSceneNo();
		List<SceneBind> addBindList = sceneBindCache.getAddList();
		List<SceneBind> pendingAddList = sceneBindCache.getPendingAdd();
		if (hasItems(addBindList)) {
			for (SceneBind sceneBind : addBindList) {
				if (isEmptyId(sceneBind.getSceneBindId())) {
					sceneBind.setSceneNo(sceneNo);
				}
			}
		}
		if (hasItems(pendingAddList)) {
			for (SceneBind sceneBind : pendingAddList) {
				sceneBind.setSceneNo(sceneNo);
			}
		}
	}

	public void replaceBinds(List<SceneBind> sceneBinds) {
		// sceneBinds may be null; the comparison with the cache is done by the base class's
		// diffAndApply.
		diffAndApply(sceneBindCache, sceneBinds);
	}

}
