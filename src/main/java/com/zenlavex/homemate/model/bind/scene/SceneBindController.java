/*
 * Drives one scene bind round in three phases run in turn: add, then modify, then delete, each
 * with its own task and guarded by a Handler timeout message. bind2 rejects the round if any bind
 * lacks a command, stores the modify and delete lists for later phases, and starts the first
 * non-empty phase. Each task's completion callback removes its timer, reports through the matching
 * abstract method and starts the next phase. Pending timeout messages also record which phases are
 * still running: isAllActionFinished checks that none remain, and finishBind clears them and
 * cancels the tasks. Subclasses receive every outcome, success or failure, through onAddFailed,
 * onModifyFailed and onDeleteFailed.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景设备绑定任务的控制器：依次执行新增、修改、删除绑定，并为每一步设置超时。
 */
public abstract class SceneBindController {

    private static final String TAG = SceneBindController.class.getSimpleName();
    private static final int MSG_TYPE_ADD = 0;
    private static final int MSG_TYPE_MODIFY = 1;
    private static final int MSG_TYPE_DELETE = 2;
    /**
     * 先走{@link #addTask}，添加绑定，
     * 完成后再走{@link #modifyTask}，修改绑定关系，
     * 最后走{@link #deleteTask}，删除不需要的绑定关系。
     */
    private SceneBindTask addTask;
    private SceneBindTask2 modifyTask;
    private SceneBindBatchTask deleteTask;
    /**
     * Saved by bind2 so the modify and delete phases can read them after earlier phases complete.
     */
    private List<SceneBind> modifyBinds;
    private List<SceneBind> deleteBinds;
    /**
     * Scene id from the last bind2 call; the timeout reports and the delete task use it.
     */
    private String uid;
    private Context context;
    // 当前用户id
    private String userId;
    private volatile int timeoutMs = 40000; // 超时毫秒
    private Handler handler;

    public SceneBindController(Context context) {
        this.context = context;
        // The user id is read once here and used for every later round.
        userId = UserPrefs.getCurrentUserId(context);
        // Handler(Callback) binds to the constructing thread's Looper, so the controller must be
        // created on a thread that has one, and timeouts run on that thread.
        handler = new Handler(new TimeoutCallback());
    }

    public void bind2(String cateId, List<SceneBind> newAddBindList,
                      List<SceneBind> modifyBinds, List<SceneBind> deleteBinds) {
        this.uid = cateId;
        if (newAddBindList != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + newAddBindList.size() + ")-addSceneBinds:" + newAddBindList);
        }
        if (modifyBinds != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + modifyBinds.size() + ")-modifySceneBinds:" + modifyBinds);
        }
        if (deleteBinds != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + deleteBinds.size() + ")-deleteSceneBinds:" + deleteBinds);
        }
        // The add, modify and delete lists are checked in that order, stopping at the first one
        // with an unsupported bind, so only that list's failures are reported.
        boolean fail = failUnsupportedBinds(cateId, newAddBindList);
        if (!fail) {
            fail = failUnsupportedBinds(cateId, modifyBinds);
        }
        if (!fail) {
            fail = failUnsupportedBinds(cateId, deleteBinds);
        }
        if (fail) {
            return;
        }
        this.modifyBinds = modifyBinds;
        this.deleteBinds = deleteBinds;
        // Derived from the largest list and logged; each phase's own timer is computed separately
        // by calcTimeout.
        timeoutMs = calcBindTimeout(newAddBindList, modifyBinds, deleteBinds);
        AppLogger.getCommDebugLogger().debug("bind()-Wait " + timeoutMs + " ms");
        // With nothing to add, the round goes straight to the modify phase, which moves on to
        // delete or finishes when its list is empty; if all lists are empty, finishBind runs at
        // once.
        if (newAddBindList != null && !newAddBindList.isEmpty()) {
            startAddTask(cateId, newAddBindList);
        } else {
            startModifyPhase(cateId);
        }
    }

    /**
     * 检查绑定列表中是否有没有指令的绑定，如果有，直接报绑定失败。
     *
     * @param cateId 智能场景的唯一ID
     * @param binds  绑定列表
     * @return true，有不支持的绑定数据，绑定任务结束；false，全部都支持的绑定任务
     */
    private boolean failUnsupportedBinds(String cateId, List<SceneBind> binds) {
        // Each bind with an empty command becomes a BindFail with result 330, its item id and bind
        // id. All of them are reported together through onAddFailed with index 0 and no successes,
        // even when they come from the modify or delete list.
        if (binds != null && !binds.isEmpty()) {
            List<BindFail> failBinds = new ArrayList<>();
            BindFail bindFail;
            for (SceneBind sceneBind : binds) {
                String command = sceneBind.getCommand();
                if (StringUtil2.isEmpty(command)) {
                    bindFail = new BindFail();
                    bindFail.setResult(330);
                    bindFail.setItemId(sceneBind.getItemId());
                    bindFail.setBindId(sceneBind.getSceneBindId());
                    failBinds.add(bindFail);
                }
            }

            if (!failBinds.isEmpty()) {
                onAddFailed(330, cateId, 0, null, failBinds);
                finishBind();
                return true;
            }
        }
        return false;
    }

    /**
     * 取消当前所有任务
     */
    public void cancelAll() {
        // Timers are removed before tasks are cancelled, so isAllActionFinished is true
        // afterwards.
        removeTimeoutMessage(MSG_TYPE_ADD);
        removeTimeoutMessage(MSG_TYPE_MODIFY);
        removeTimeoutMessage(MSG_TYPE_DELETE);
        if (addTask != null) {
            addTask.cancel();
        }
        if (modifyTask != null) {
            modifyTask.cancel();
        }
        if (deleteTask != null) {
            deleteTask.cancel();
        }
    }

    /**
     * Runs when a phase's timer expires and reports result 322 with null lists for that phase. The
     * expired message has already left the queue, so the round finishes only if no other phase's
     * timer is pending. A timeout does not start the next phase.
     */
    class TimeoutCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_ADD: {
                    onAddFailed(322, uid, 0, null, null);
                    if (isAllActionFinished()) {
                        finishBind();
                    }
                }
                break;
                case MSG_TYPE_MODIFY: {
                    onModifyFailed(322, null, null);
                    if (isAllActionFinished()) {
                        finishBind();
                    }
                }
                break;
                case MSG_TYPE_DELETE: {
                    onDeleteFailed(322, null, null);
                    if (isAllActionFinished()) {
                        finishBind();
                    }
                }
                break;
            }
            return true;
        }
    }

    /**
     * 添加超时定时器
     *
     * @param type
     * @param millis
     */
    private void sendTimeoutMessage(int type, int millis) {
        // 先把之前的超时定时器删除
        removeTimeoutMessage(type);

        // Replacing the previous message keeps at most one timer per type, and a computed 0 ms
        // becomes 40000 ms.
        if (millis == 0) {
            millis = 40000;
        }

        // 再重新发一个新的超时定时
        handler.sendEmptyMessageDelayed(type, millis);
    }

    private void removeTimeoutMessage(int type) {
        handler.removeMessages(type);
    }

    /**
     * 按最多的一类绑定条数计算超时时间，每40条（不足40条按40条算）40秒。
     *
     * @param addBinds    关联新增的场景设备
     * @param modifyBinds 关联需要修改的场景设备
     * @param deleteBinds 关联需要删除的场景设备
     * @return 超时时间（毫秒）
     */
    private int calcBindTimeout(List<SceneBind> addBinds, List<SceneBind> modifyBinds, List<SceneBind> deleteBinds) {
        // Example: counts of 10, 85 and 0 take 85; 85 / 40 = 2 gives 80000 ms, and the remainder
        // of 5 adds 40000, so the result is 120000 ms. If all lists are null or empty, the result
        // is 0.
        int bindCount = 0;
        int newCount = 0;
        int modifyCount = 0;
        int deleteCount = 0;
        if (addBinds != null) {
            newCount += addBinds.size();
        }
        if (modifyBinds != null) {
            modifyCount += modifyBinds.size();
        }
        if (deleteBinds != null) {
            deleteCount += deleteBinds.size();
        }
        bindCount = Math.max(bindCount, newCount);
        bindCount = Math.max(bindCount, modifyCount);
        bindCount = Math.max(bindCount, deleteCount);
        int mod = bindCount / 40;
        int millis = 0;
        millis += mod * 40000;
        if (bindCount % 40 != 0) {
            millis += 40000;
        }
        return millis;
    }

    /**
     * 按绑定条数计算超时时间，每40条（不足40条按40条算）40秒。
     *
     * @param binds 绑定列表
     * @return 超时时间（毫秒）
     */
    private int calcTimeout(List<?> binds) {
        // Same rounding for one list: 40 binds give 40000 ms, 41 give 80000 ms, and null or empty
        // gives 0, which sendTimeoutMessage turns into 40000.
        int bindCount = 0;
        if (binds != null) {
            bindCount = binds.size();
        }
        int mod = bindCount / 40;
        int millis = 0;
        millis += mod * 40000;
        if (bindCount % 40 != 0) {
            millis += 40000;
        }
        return millis;
    }

    /**
     * 发送新增绑定请求，step1。
     *
     * @param cateId   智能场景的唯一ID
     * @param addBinds 关联新增的场景设备
     */
    private void startAddTask(String cateId, List<SceneBind> addBinds) {
        // 先把之前的超时删除
        removeTimeoutMessage(MSG_TYPE_ADD);
        if (addBinds != null && !addBinds.isEmpty()) {
            sendTimeoutMessage(MSG_TYPE_ADD, calcTimeout(addBinds));

            // A task left from an earlier round is cancelled before it is replaced.
            if (addTask != null) {
                addTask.cancel();
            }

            addTask = new SceneBindTask(context) {

                @Override
                public void reportResult(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
                    AppLogger.getCommDebugLogger().debug("onAddSceneResult()-uid:" + uid + ",result:" + result + "," + failBindList);
                    AppLogger.getBinLogger().debug("uid=" + uid + "  result=" + result);
                    // Intermediate reports act only on a non-zero result: the timer is removed and
                    // the failure reported, but only onBindFinished starts the modify phase.
                    if (result != 0) {
                        removeTimeoutMessage(MSG_TYPE_ADD);
                        onAddFailed(result, cateId, 0, successBindList, failBindList);
                    }
                }

                @Override
                protected void onBindFinished(String uid, int result, List<SceneBind> successBindList, List<BindFail> failList) {
                    super.onBindFinished(uid, result, successBindList, failList);
                    AppLogger.getCommLogger().debugBlank();
                    removeTimeoutMessage(MSG_TYPE_ADD);
                    onAddFailed(result, cateId, 0, successBindList, failList);
                    startModifyPhase(cateId);
                }

                @Override
                protected void onSingleResult(String uid, int result, int bindSize) {
                    super.onSingleResult(uid, result, bindSize);
                }

            };
            addTask.startBind(userId, cateId, addBinds);
        }
    }

    private void startModifyPhase(String cateId) {
        if (modifyBinds != null && !modifyBinds.isEmpty()) {
            startModifyTask(cateId, modifyBinds);
        } else {
            startDeletePhase();
        }
    }

    /**
     * Null or empty deleteBinds ends the round with finishBind.
     */
    private void startDeletePhase() {
        if (deleteBinds != null && !deleteBinds.isEmpty()) {
            startDeleteTask(deleteBinds);
        } else {
            finishBind();
        }
    }

    /**
     * 请求取消输出与UID的绑定，step3。
     *
     * @param deleteBinds 待删除的SceneBind
     */
    private void startDeleteTask(List<SceneBind> deleteBinds) {
        removeTimeoutMessage(MSG_TYPE_DELETE);

        if (deleteBinds != null && !deleteBinds.isEmpty()) {
            if (deleteTask != null) {
                deleteTask.cancel();
            }
            sendTimeoutMessage(MSG_TYPE_DELETE, calcTimeout(deleteBinds));
            deleteTask = new SceneBindBatchTask(context) {

                @Override
                public void onFinished(String uid, int result, List<String> addCids, List<BindFail> addFails) {
                    AppLogger.getBinLogger().debug("uid=" + uid + "  result=" + result);
                    // A failure report ends the round only if no other phase's timer is pending.
                    if (result != 0) {
                        removeTimeoutMessage(MSG_TYPE_DELETE);
                        onDeleteFailed(result, addCids, addFails);
                        if (isAllActionFinished()) {
                            finishBind();
                        }
                    }
                }

                @Override
                public void onBindComplete(String cateId, int result, List<String> bindSuccessCids, List<BindFail> bindFailList) {
                    super.onBindComplete(cateId, result, bindSuccessCids, bindFailList);
                    AppLogger.getCommLogger().debugBlank();
                    removeTimeoutMessage(MSG_TYPE_DELETE);
                    onDeleteFailed(result, bindSuccessCids, bindFailList);
                    if (isAllActionFinished()) {
                        finishBind();
                    }
                }
            };
            // The task gets the scene id that bind2 stored, not a parameter.
            deleteTask.startBindWithUid(deleteBinds, uid);
        }
    }

    /**
     * 请求修改输出与UID的绑定，step2。
     *
     * @param cateId      智能场景的唯一ID
     * @param modifyBinds 待修改的SceneBind
     */
    private void startModifyTask(String cateId, List<SceneBind> modifyBinds) {
        removeTimeoutMessage(MSG_TYPE_MODIFY);
        if (modifyBinds != null && !modifyBinds.isEmpty()) {
            if (modifyTask != null) {
                modifyTask.cancel();
            }
            sendTimeoutMessage(MSG_TYPE_MODIFY, calcTimeout(modifyBinds));
            modifyTask = new SceneBindTask2(context) {

                @Override
                public void onBindResultReturn(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
                    AppLogger.getCommDebugLogger().debug("onModifySceneBindResult()-uid:" + uid + ",result:" + result);
                    if (result != 0) {
                        removeTimeoutMessage(MSG_TYPE_MODIFY);
                        onModifyFailed(result, successBindList, failBindList);
                    }
                }

                @Override
                protected void onBindFinished(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
                    super.onBindFinished(uid, result, successBindList, failBindList);
                    AppLogger.getCommLogger().debugBlank();
                    removeTimeoutMessage(MSG_TYPE_MODIFY);
                    onModifyFailed(result, successBindList, failBindList);
                    startDeletePhase();
                }

            };
            // The scene id comes first and the user id second, the order SceneBindTask2.start
            // expects.
            modifyTask.start(cateId, userId, modifyBinds);
        }
    }

    /**
     * 建立绑定、修改绑定、取消绑定全部结束
     *
     * @return true所有动作结束
     */
    protected boolean isAllActionFinished() {
        // True when no add, modify or delete timer is queued; because each phase removes its timer
        // on completion or failure, this means no phase is still waiting.
        boolean finish = !handler.hasMessages(MSG_TYPE_ADD) && !handler.hasMessages(MSG_TYPE_MODIFY)
                && !handler.hasMessages(MSG_TYPE_DELETE);
        if (finish) {
            AppLogger.getCommDebugLogger().info("isAllActionFinish()-finish bind.");
        }
        return finish;
    }

    /**
     * 结束绑定，取消所有的绑定操作。
     */
    protected void finishBind() {
        // Protected so subclasses can act when a round ends; this version only cancels the tasks
        // and timers.
        cancelAll();
    }

    /**
     * 新增绑定的结果通知
     *
     * @param result 绑定结果
     * @param cateId 智能场景的唯一ID
     * @param index  第几批
     * @param binds  成功的SceneBind
     * @param fails  绑定失败的列表
     */
    public abstract void onAddFailed(int result, String cateId, int index, List<SceneBind> binds, List<BindFail> fails);

    /**
     * Gets the modify phase's final or failing result, or 322 with null lists on timeout.
     */
    public abstract void onModifyFailed(int result, List<SceneBind> successBindList, List<BindFail> failBindList);

    /**
     * Gets the delete phase's result with successful bind ids as strings, or 322 with null lists
     * on timeout.
     */
    public abstract void onDeleteFailed(int result, List<String> successBindList, List<BindFail> failBindList);

}
