/*
 * Drives the editing and submission of one scene's bindings, using a SceneBindEditor as the
 * in-memory working copy and a SceneBindDao for stored rows. Edits such as merging, action or
 * delay changes, adding, removing and bindDevice change the editor's lists, and most of them then
 * hand the whole editing list to the subclass through startDeleteTask. submitSceneBinds sends the
 * editor's pending add, modify and delete lists through bind2. The three result callbacks feed
 * outcomes back into the editor and record the last result code, which finishBind turns into the
 * final report for onBindResult. setEditingBind must run before removeTimeoutMessage or setAction,
 * because both act on that field.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceActionUtil;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseSceneBindPresenter extends SceneBindController {
    /**
     * 操作的场景bean
     */
    private Scene scene;
    /**
     * Last result code from any of the three result callbacks; it stays -1 until one arrives, and
     * finishBind reads it.
     */
    private int resultCode = -1;
    private SceneBindDao sceneBindDao;//场景联动数据

    private SceneBindEditor editor;//场景联动缓存编辑器
    /**
     * Set by setEditingBind or bindDevice; removeTimeoutMessage and setAction dereference it
     * without a null check, so it must be set first.
     */
    private SceneBind editingBind;

    public BaseSceneBindPresenter(Context context, Scene scene) {
        super(context);
        this.scene = scene;
        editor = new SceneBindEditor();
        sceneBindDao = new SceneBindDao();
        // Loading needs a scene, because reloadSceneBinds throws without one; with a null scene
        // the editor starts empty until setScene and reloadSceneBinds are called.
        if (scene != null) {
            reloadSceneBinds();
        }
    }

    /**
     * 设置缓存的场景
     *
     * @param scene 当前操作的场景
     */
    public void setScene(Scene scene) {
        // scene must be non-null, because updateSceneNo reads its number to stamp the unsaved
        // editing binds and every pending add.
        this.scene = scene;
        editor.updateSceneNo(scene);
    }

    public void startDeletePhase() {
        submitSceneBinds();
    }

    public void submitSceneBinds() {
        AppLogger.getCommLogger().debugBlank();
        bind2(scene.getSceneNo(), editor.getAddBinds(), editor.getModifyBinds(), editor.getDeleteBinds());
    }

    /**
     * 如果有绑定命令还没有发送，返回true
     *
     * @return 如果有绑定命令还没有发送，返回true
     */
    public boolean hasPendingChanges() {
        // A null editor counts as pending; otherwise the result is true when any pending add or
        // modify bind has an empty command, and pending deletes are not examined.
        boolean hasPending = editor == null
                || hasPendingCommand(editor.getAddBinds())
                || hasPendingCommand(editor.getModifyBinds());
        return hasPending;
    }

    private boolean hasPendingCommand(List<SceneBind> actions) {
        if (actions == null || actions.isEmpty()) {
            return false;
        }
        for (SceneBind action : actions) {
            if (StringUtil2.isEmpty(action.getCommand())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 按设备将延时相同的联动分组
     */
    public LinkedHashMap<String, List<SceneBind>> getDeviceBindGroups() {
        // Returns null only when there is no editor; an empty or one-item editing list gives an
        // empty map, because the outer loop stops at size - 1.
        LinkedHashMap<String, List<SceneBind>> bindGroups = null;
        if (editor == null) {
            return bindGroups;
        }
        List<SceneBind> editingBinds = editor.getEditingBinds();
        bindGroups = new LinkedHashMap<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Indexes already placed in a group: such an index is skipped as the outer element, and
        // addToGroup ignores it.
        Set<Integer> removeBinds = new HashSet<>();
        int size = editingBinds.size();
        // Compares each pair (i, j) with i < j; two binds are grouped when their delays are equal
        // and they share an extended address, a device id, or one of the two scene checks.
        // Example: A(dev1, 0), B(dev1, 0) and C(dev2, 5) give one entry holding A and B under
        // their device's id; C matches nothing and is left out of the map.
        for (int i = 0; i < size - 1; i++) {
            if (removeBinds.contains(i)) {
                continue;
            }
            int size2 = editingBinds.size();
            for (int j = i + 1; j < size2; j++) {
                SceneBind sceneBind1 = editingBinds.get(i);
                SceneBind sceneBind2 = editingBinds.get(j);
                boolean isSameExtAddr = deviceDao.isSameExtAddr(sceneBind1.getDeviceId(), sceneBind2.getDeviceId());
                boolean isSameFfd65dScene = DeviceTypeChecker.isSameFfd65dScene(sceneBind1, sceneBind2);
                boolean isSame32bedeScene = DeviceTypeChecker.isSame32bedeScene(sceneBind1, sceneBind2);
                boolean isSameId = sceneBind1.getDeviceId().equals(sceneBind2.getDeviceId());
                int delay1, delay2;
                delay1 = sceneBind1.getDelayTime();
                delay2 = sceneBind2.getDelayTime();
                if (delay1 == delay2 && (isSameExtAddr || isSameId || isSameFfd65dScene || isSame32bedeScene)) {
                    addToGroup(i, sceneBind1, removeBinds, bindGroups);
                    addToGroup(j, sceneBind2, removeBinds, bindGroups);
                }
            }
        }
        return bindGroups;
    }

    /**
     * Family binds are keyed by their own device id and other binds by the device that
     * DeviceLinkUtil.getActionDevice returns. When no key is found, the index is still marked as
     * used, but the bind ends up in no group.
     */
    private void addToGroup(int index, SceneBind sceneBind1, Set<Integer> removeBinds, HashMap<String, List<SceneBind>> bindGroups) {
        if (!removeBinds.contains(index)) {
            removeBinds.add(index);
            String deviceId = "";
            if (DeviceActionUtil.isFamilySceneBind(sceneBind1)) {
                deviceId = sceneBind1.getDeviceId();
            } else {
                Device device = DeviceLinkUtil.getActionDevice(sceneBind1);
                if (device != null) {
                    deviceId = device.getDeviceId();
                }
            }
            if (!TextUtils.isEmpty(deviceId)) {
                if (bindGroups.containsKey(deviceId)) {
                    List<SceneBind> binds = bindGroups.get(deviceId);
                    binds.add(sceneBind1);
                } else {
                    List<SceneBind> binds = new ArrayList<>();
                    binds.add(sceneBind1);
                    bindGroups.put(deviceId, binds);
                }
            }
        }
    }

    /**
     * Merges the incoming binds into the editing list, then passes the updated editing list to
     * startDeleteTask.
     */
    public void calcTimeout(List<SceneBind> sceneBinds) {
        editor.mergeBinds(sceneBinds);
        startDeleteTask(editor.getEditingBinds());
    }

    public void setEditingBind(SceneBind sceneBind) {
        this.editingBind = sceneBind;
    }

    /**
     * 开始编辑修改场景联动对象
     */
    public List<Action> startModifyPhase(String deviceId) {
        // Matches the device id exactly and case-sensitively; an empty id or an empty editing list
        // gives an empty list, never null.
        List<Action> actions = new ArrayList<>();
        if (StringUtil2.isEmpty(deviceId)) {
            return actions;
        }
        List<SceneBind> editingBinds = editor.getEditingBinds();
        if (editingBinds == null || editingBinds.isEmpty()) {
            return actions;
        }
        for (SceneBind item : editingBinds) {
            if (deviceId.equals(item.getDeviceId())) {
                actions.add(item);
            }
        }
        return actions;
    }

    public void removeTimeoutMessage(int delayTime) {
        // An unchanged delay does nothing. Otherwise only the delay of editingBind changes, and
        // the editor may queue it for modify.
        if (delayTime == editingBind.getDelayTime()) {
            return;
        }
        editor.updateBind(editingBind, null, delayTime, true);
        startDeleteTask(editor.getEditingBinds());
    }

    public void setAction(Action action) {
        // When the two are equal apart from uid, nothing is updated and startDeleteTask is not
        // called.
        if (Action.isActionEqualExceptUid(editingBind, action)) {
            return;
        }
        // The -1 delay is unused, because isOnlyDelayTime is false; the action's fields are copied
        // into editingBind.
        editor.updateBind(editingBind, action, -1, false);
        startDeleteTask(editor.getEditingBinds());
    }

    /**
     * 比较并添加、删除场景联动数据。根据action的sceneBindId是否为空来判断是删除还是添加
     *
     * @param action 比较和移除用的对象,移除的时候ID也要和sceneBindId比较
     */
    public void updateBind(SceneBind action) {
        // An empty id goes through editor.removeBind, which removes the match from the editing
        // list; a non-empty id goes through editor.addBind, which appends it to that list.
        if (isEmptyId(action.getSceneBindId())) {
            editor.removeBind(action);
            startDeleteTask(editor.getEditingBinds());
        } else {
            editor.addBind(action);
            startDeleteTask(editor.getEditingBinds());
        }
    }

    /**
     * Restores a bind from the pending delete list: the first one whose device id matches
     * case-insensitively goes back into the editing list. A null action becomes an empty Action;
     * when the action differs, the bind becomes editingBind, its delay is set to 0 and the action
     * is copied in. This method does not remove the bind from the pending delete list. Returns
     * null when no device matches.
     */
    public SceneBind bindDevice(Device device, Action actionParam) {
        SceneBind sceneBind = null;
        for (SceneBind curBind : editor.getDeleteBinds()) {
            if (curBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                sceneBind = curBind;
                // set action
                if (actionParam == null) {
                    actionParam = new Action();
                }
                if (actionParam != null && !Action.isActionEqualExceptUid(sceneBind, actionParam)) {
                    setEditingBind(sceneBind);
                    sceneBind.setDelayTime(0);
                    editor.updateBind(sceneBind, actionParam, 0, false);
                }
                editor.getEditingBinds().add(sceneBind);
                break;
            }
        }
        return sceneBind;
    }

    public ArrayList<String> getDeviceIds() {
        // Each device id is mapped to its primary id and deduplicated through a HashSet, so the
        // order is unspecified; with no editing binds the result is null, not an empty list.
        Set<String> idset = new HashSet<>();
        ArrayList<String> deviceIds = null;
        List<SceneBind> editingBinds = editor.getEditingBinds();
        if (editingBinds != null && !editingBinds.isEmpty()) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            for (SceneBind editingBind : editingBinds) {
                idset.add(deviceDao.getPrimaryDeviceId(editingBind.getDeviceId()));
            }
            deviceIds = new ArrayList<>(idset);
        }
        return deviceIds;
    }

    public boolean checkAddChanges(boolean cloudOnline) {
        return editor.checkAddChanges(cloudOnline);
    }

    public boolean checkModifyChanges(boolean cloudOnline) {
        return editor.checkModifyChanges(cloudOnline);
    }

    public boolean checkDeleteChanges(boolean cloudOnline) {
        return editor.checkDeleteChanges(cloudOnline);
    }

    public boolean isEmptyId(String id) {
        // id must be non-null, because equals is called on it.
        return id.equals("");
    }

    @Override
    public void onAddFailed(int result, String uid, int cmd, List<SceneBind> successBinds, List<BindFail> failBinds) {
        AppLogger.getDevLoggerJ().info("--SceneBindPersenter onAddSceneBind--result = "
                + result + "," + failBinds);
        // Result 0 or 71 forwards the real code only with a non-empty success list; result 1, or
        // both lists null, forwards code 1. Example: result 1 with a null success list and an
        // empty fail list makes the cache set status 1 on every pending add.
        this.resultCode = result;
        if (result == 0
                || result == 71) {
            if (!CollectionUtil.isEmpty(successBinds)) {
                editor.onAddResult(result, successBinds, failBinds);
            }
        }
        if (result == 1
                || successBinds == null && failBinds == null) {
            editor.onAddResult(1, successBinds, failBinds);
        }
    }

    @Override
    public final void onModifyFailed(int result, List<SceneBind> successBinds, List<BindFail> failBinds) {
        AppLogger.getDevLoggerJ().info("--SceneBindPersenter onModifySceneBind--result = " + result
                + (failBinds == null));
        // Same routing as onAddFailed, applied to the pending modify list.
        this.resultCode = result;
        if (result == 0
                || result == 71) {
            if (!CollectionUtil.isEmpty(successBinds)) {
                editor.onModifyResult(result, successBinds, failBinds);
            }
        }
        if (result == 1
                || successBinds == null && failBinds == null) {
            editor.onModifyResult(1, successBinds, failBinds);
        }
    }

    @Override
    public final void onDeleteFailed(int result, List<String> successBinds, List<BindFail> failBinds) {
        AppLogger.getDevLoggerJ().info("--SceneBindPersenter onDeleteSceneBind--result = " + result);
        // Same routing for deletes, except that successes arrive as bind ids, which the cache
        // resolves against its pending delete list.
        this.resultCode = result;
        if (result == 0
                || result == 71) {
            if (!CollectionUtil.isEmpty(successBinds)) {
                editor.onDeleteResult(result, successBinds, failBinds);
            }
        }
        if (result == 1
                || successBinds == null && failBinds == null) {
            editor.onDeleteResult(1, successBinds, failBinds);
        }
    }

    @Override
    protected void finishBind() {
        AppLogger.getDevLoggerJ().info("--SceneBindPersenter -- onFinish()--");
        // The report is built from resultCode and the editor's pending lists before the base
        // class's finishBind runs.
        finishBinding(resultCode);
        super.finishBind();
    }

    public void reloadSceneBinds() {
        if (scene == null) {
            throw new NullPointerException("Please set scene.");
        }
        // Clears all pending and success tracking, replaces the editing list with this scene's
        // stored binds, and passes those stored binds to startDeleteTask.
        List<SceneBind> sceneBinds = sceneBindDao.getSceneBindsBySceneNo(scene.getSceneNo());
        editor.resetAndLoad(sceneBinds);
        startDeleteTask(sceneBinds);
    }

    public void resetSceneBinds() {
        AppLogger.getCommDebugLogger().warn("resetSceneBind()");
        // Only asks the cache for a snapshot; unlike reset2, it clears nothing.
        editor.resetBinds();
    }

    /**
     * 开启删除任务
     */
    protected abstract void startDeleteTask(List<SceneBind> binds);

    public void reset2() {
        AppLogger.getCommDebugLogger().warn("reset()");
        // Clears the cache's six pending and success lists; the editing list is kept.
        editor.clearBinds();
    }

    public void cancel() {
        cancelAll();
        reset2();
    }

    /**
     * 结束绑定
     */
    private void finishBinding(int result) {
        // checkPendingCommands never fills successBinds, so onBindResult receives it empty; every
        // still-pending add, modify and delete bind goes into failBinds.
        ArrayList<SceneBind> successBinds = new ArrayList<>();
        ArrayList<SceneBind> failBinds = new ArrayList<>();
        int result2 = editor.checkPendingCommands(successBinds, failBinds);
        // Code 0 means nothing is pending, so the tracking lists are cleared; codes 1 and 330 keep
        // them.
        if (result2 == 0) {
            reset2();
        }
        // Code 26 also deletes the scene and all of its binds from local storage; both 26 and 258
        // replace the reported code. Example: a resultCode of 258 with one pending bind that lacks
        // a command reports 258, not 330.
        if (result == 26) {
            //删除场景
            SceneDao2 sceneDao2 = new SceneDao2();
            sceneDao2.deleteScene(scene.getSceneNo());
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.deleteSceneBindsBySceneNo(scene.getSceneNo());
            result2 = result;
        }
        if (result == 258) {
            result2 = result;
        }
        onBindResult(result2, successBinds, failBinds);
    }

    /**
     * 绑定结果
     *
     * @param result
     * @param successBinds 超时前已经绑定的成功场景联动对象
     * @param failBinds    超时前还没有绑定的场景联动对象
     */
    protected abstract void onBindResult(int result, List<SceneBind> successBinds, List<SceneBind> failBinds);

    public void syncSceneBinds() {
        AppLogger.getDevLoggerK().debugBlank();
        List<SceneBind> sceneBinds = null;
        if (scene != null && sceneBindDao != null) {
            sceneBinds = sceneBindDao.getSceneBindsBySceneNo(scene.getSceneNo());
        }
        editor.replaceBinds(sceneBinds);
    }

    public List<SceneBind> getSceneBinds() {
        return editor.getEditingBinds();
    }

    public int getBindCount() {
        // Sum of the success add, modify and delete list sizes, that is, the operations confirmed
        // so far.
        return editor.getBindCount();
    }
}
