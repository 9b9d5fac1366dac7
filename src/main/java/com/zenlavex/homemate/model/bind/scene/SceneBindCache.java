/*
 * Holds the scene-bind editing list (addList) and, for each operation kind, the binds still
 * pending and those confirmed, all as lists inherited from BindChangeSet. The three result methods
 * move confirmed binds from a pending list to its success list and write failure codes onto the
 * binds that remain. When result 1 arrives with no per-bind entries, that code is stamped on every
 * pending bind of the kind. getBindCount totals the success lists.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 场景联动缓存数据
 */
public class SceneBindCache extends BindChangeSet<SceneBind> {

	@Override
	protected boolean containsItem(SceneBind sceneBind, List<SceneBind> sceneBindList) {
		// True only when the list holds a bind with the same device id and bind id whose action
		// differs; an identical copy does not count.
		boolean item = false;
		String deviceId = sceneBind.getDeviceId();
		String id = sceneBind.getSceneBindId();
		for (SceneBind addBind : sceneBindList) {
			if (addBind.getDeviceId().equals(deviceId) && addBind.getSceneBindId().equals(id)) {
				if (!Action.isActionEqual(sceneBind, addBind)) {
					item = true;
					break;
				}
			}
		}
		return item;
	}

	public void reset3() {
		AppLogger.getCommDebugLogger().warn("reset()");
		// addList and modifySnapshot are not cleared, so the editing list survives this reset.
		pendingAdd.clear();
		successAdd.clear();
		pendingModify.clear();
		successModify.clear();
		pendingDelete.clear();
		successDelete.clear();
	}

	public void setSceneBinds(List<SceneBind> sceneBinds) {
		// A null or empty input leaves the list empty.
		addList.clear();
		if (!CollectionUtil.isEmpty(sceneBinds)) {
			addList.addAll(sceneBinds);
		}
	}

	/**
	 * 成功添加场景联动后更新缓存数据
	 *
	 * @param successBindList
	 */
	public void addResult(int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
		// With successes, every pending add first has its bind id cleared to the empty string;
		// then the confirmed binds are removed, failure codes go onto the rest, and only successes
		// not already recorded are added to successAdd, all by SceneBind equality.
		if (successBindList != null && !successBindList.isEmpty()) {
			if (!CollectionUtil.isEmpty(pendingAdd)) {
				for (SceneBind sceneBind : pendingAdd) {
					sceneBind.setSceneBindId("");
				}
			}
			pendingAdd.removeAll(successBindList);
			markFailures(pendingAdd, failBindList);
			if (!successAdd.isEmpty()) {
				successBindList.removeAll(successAdd);
			}
			successAdd.addAll(successBindList);
			AppLogger.getCommDebugLogger().debug("addSceneBindSuccess()-successBindList:" + successBindList + ",\nmAddSceneBinds:" + pendingAdd);
		} else if (result == 1
				&& CollectionUtil.isEmpty(failBindList)) {
			// Result 1 with no failure entries sets status 1 on every pending add.
			markLocalStatus(pendingAdd, result);
		} else {
			markFailures(pendingAdd, failBindList);
		}
	}

	public void modifyResult(int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
		// Same steps as addResult, without clearing the bind ids.
		if (successBindList != null && !successBindList.isEmpty()) {
			pendingModify.removeAll(successBindList);
			markFailures(pendingModify, failBindList);
			if (!successModify.isEmpty()) {
				successBindList.removeAll(successModify);
			}
			successModify.addAll(successBindList);
		} else if (result == 1
				&& CollectionUtil.isEmpty(failBindList)) {
			markLocalStatus(pendingModify, result);
		} else {
			markFailures(pendingModify, failBindList);
		}
	}

	/**
	 * 成功删除场景联动后更新缓存数据
	 *
	 * @param successIdList
	 */
	public void deleteResult(int result, List<String> successIdList, List<BindFail> failBindList) {
		if (successIdList != null && !successIdList.isEmpty()) {
			// Ids that match no pending delete bind are dropped here.
			List<SceneBind> successBindList = findBindsById(successIdList);
			pendingDelete.removeAll(successBindList);
			markFailures(pendingDelete, failBindList);
			if (!successDelete.isEmpty()) {
				successBindList.removeAll(successDelete);
			}
			successDelete.addAll(successBindList);
		} else if (result == 1
				&& CollectionUtil.isEmpty(failBindList)) {
			markLocalStatus(pendingDelete, result);
		} else {
			markFailures(pendingDelete, failBindList);
		}
	}

	/**
	 * 标记失败本地状态
	 *
	 * @param changeSet
	 * @param bindFailList
	 */
	private void markFailures(List<SceneBind> changeSet, List<BindFail> bindFailList) {

		// For each local bind, the first matching failure wins: a failure without a SceneBind
		// matches by bind id, otherwise by action equality. Example: the single failure {id "a",
		// result 5} sets status 5 on the pending bind with id "a" and leaves the others alone.
		if (!CollectionUtil.isEmpty(changeSet) && !CollectionUtil.isEmpty(bindFailList)) {
			for (SceneBind localSceneBind : changeSet) {
				for (BindFail bindFail : bindFailList) {
					if (bindFail.getSceneBind() == null) {
						if (StringUtil2.isEqual(localSceneBind.getSceneBindId(), bindFail.getBindId())) {
							AppLogger.getDevLoggerK().info("设置失败状态码：" + bindFail.getResult());
							localSceneBind.setStatus(bindFail.getResult());
							break;
						}
					} else {
						if (Action.isActionEqual(localSceneBind, bindFail.getSceneBind())) {
							AppLogger.getDevLoggerK().info("设置失败状态码：" + bindFail.getResult());
							localSceneBind.setStatus(bindFail.getResult());
							break;
						}
					}
				}
			}
		}
	}

	private void markLocalStatus(List<SceneBind> changeSet, int result) {
		if (!CollectionUtil.isEmpty(changeSet)) {
			for (SceneBind localSceneBind : changeSet) {
				AppLogger.getDevLoggerK().info("本地未收到服务器消息，手动设置的状态：" + result);
				localSceneBind.setStatus(result);
			}
		}
	}

	/**
	 * 通过id查找场景联动对象
	 *
	 * @param ids
	 * @return
	 */
	private List<SceneBind> findBindsById(List<String> ids) {
		// Ids are compared case-insensitively, and the first pending delete bind found for each id
		// is kept.
		List<SceneBind> result = new ArrayList<SceneBind>();
		for (String sceneBindId : ids) {
			for (SceneBind pendingSceneBind : pendingDelete) {
				if (pendingSceneBind.getSceneBindId().equalsIgnoreCase(sceneBindId)) {
					result.add(pendingSceneBind);
					break;
				}
			}
		}
		return result;
	}

	public int getBindCount() {
		int total = successAdd.size() + successModify.size() + successDelete.size();
		return total;
	}

	public List<SceneBind> getPendingBinds() {
		// Returns modifySnapshot; SceneBindEditor.updateBind removes binds from it once they match
		// the stored copy again.
		return modifySnapshot;
	}

}
