/*
 * Runs an add batch and a modify batch of remote binds for one gateway as the last logged-in user.
 * Each batch has its own request object and its own 40 s timeout on a main-looper handler. Before
 * sending, any bind with an unsupported command rejects the whole call with 330. A non-zero
 * request result or a timeout (322) is reported per batch through onAddResult or onModifyResult.
 * Otherwise the outcome arrives from RemoteBindModel via onRemoteBindResult, and fully successful
 * lists are saved locally. Once no batch timeout remains queued, finish cancels everything.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.callback.RemoteBindCallback;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器绑定批量操作
 */
public abstract class RemoteBindTaskManager implements RemoteBindCallback {
    private static final int WHAT_ADD = 0;
    private static final int WHAT_MODIFY = 1;
    /**
     * Set when a batch has nothing to send or its result reports full success; both flags are
     * reset by each startBinds.
     */
    private volatile boolean addFinished = false;
    private volatile boolean modifyFinished = false;
    private Context context;
    /**
     * Delivers batch results to onRemoteBindResult once startBinds has called setListener(this).
     */
    private RemoteBindModel eventRegistry;
    /**
     * Created on first use and reused by later startBinds calls; cancelAll cancels it.
     */
    private AddRemoteBindRequest addRequest;
    private ModifyRemoteBindRequest modifyRequest;
    /**
     * Its only messages are the two batch timeouts, and their presence is what isIdle checks.
     */
    private Handler handler;

    private String userId;
    private String uid;

    public RemoteBindTaskManager(Context context) {
        this.context = context;
        // Read once here, so a later user switch is not picked up by this instance.
        userId = UserPrefs.getLastLoginUserName(context);
        eventRegistry = new RemoteBindModel(this.context);
        initHandler(context);
    }

    /**
     * 开始绑定
     *
     * @param uid
     * @param remoteBind
     * @param remoteBindSync
     */
    public void startBind(String uid, RemoteBind remoteBind, RemoteBind remoteBindSync) {
        // For "scene control" commands value2 to value4 are forced to 0 before sending, for both
        // binds alike.
        if (remoteBind != null && "scene control".equals(remoteBind.getCommand())) {
            remoteBind.setValue2(0);
            remoteBind.setValue3(0);
            remoteBind.setValue4(0);
        }
        if (remoteBindSync != null && "scene control".equals(remoteBindSync.getCommand())) {
            remoteBindSync.setValue2(0);
            remoteBindSync.setValue3(0);
            remoteBindSync.setValue4(0);
        }

        // The list holds zero, one or two binds; when both arguments are null it stays null, and
        // startBinds then sends nothing, starts no timeout and calls no callback.
        List<RemoteBind> addRemoteBinds = null;
        if (remoteBind != null) {
            addRemoteBinds = new ArrayList<>();
            addRemoteBinds.add(remoteBind);
        }
        if (remoteBindSync != null) {
            if (addRemoteBinds == null) {
                addRemoteBinds = new ArrayList<>();
            }
            addRemoteBinds.add(remoteBindSync);
        }
        startBinds(uid, addRemoteBinds, null);
    }

    /**
     * 开始绑定多个
     *
     * @param uid
     * @param addRemoteBinds
     * @param modifyRemoteBinds
     */
    public void startBinds(String uid, List<RemoteBind> addRemoteBinds, List<RemoteBind> modifyRemoteBinds) {
        this.uid = uid;
        // Registered before validation, so the finish on a rejected call also stops this
        // registration.
        eventRegistry.setListener(this);
        modifyFinished = false;
        addFinished = false;
        if (addRemoteBinds != null && !addRemoteBinds.isEmpty()) {
            // Example: with one supported and one unsupported command, cannotAdd is set at the
            // second entry, onAddResult gets 330 and the modify batch is never sent either.
            boolean cannotAdd = false;
            for (RemoteBind remoteBind : addRemoteBinds) {
                if (!StringUtil2.isUnsupportedCommand(remoteBind.getCommand())) {
                    continue;
                }
                cannotAdd = true;
                break;
            }
            if (cannotAdd) {
                onAddResult(this.uid, 330, null, null);
                finish();
                return;
            }
        }

        // Only reached when every add entry passed.
        if (modifyRemoteBinds != null && !modifyRemoteBinds.isEmpty()) {
            boolean cannotModify = false;
            for (RemoteBind remoteBind : modifyRemoteBinds) {
                if (!StringUtil2.isUnsupportedCommand(remoteBind.getCommand())) {
                    continue;
                }
                cannotModify = true;
                break;
            }
            if (cannotModify) {
                onModifyResult(this.uid, 330, null, null);
                finish();
                return;
            }
        }

        // Both batches go out in the same call and wait independently, each under its own
        // what-code.
        addRemoteBinds(addRemoteBinds);
        modifyRemoteBinds(modifyRemoteBinds);
    }

    /**
     * 取消所有绑定,移除超时消息并注销事件监听
     */
    public void cancelAll() {
        eventRegistry.stopListening();
        if (addRequest != null) {
            addRequest.cancel();
        }
        if (modifyRequest != null) {
            modifyRequest.cancel();
        }
        cancelTimeout(WHAT_ADD);
        cancelTimeout(WHAT_MODIFY);
        if (handler != null) {
            // Passing null removes every message and posted runnable on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 启动超时
     */
    private void scheduleTimeout(int what) {
        cancelTimeout(what);
        // Replaces rather than stacks any pending timeout of the same batch.
        handler.sendEmptyMessageDelayed(what, 40000L);
    }

    private void cancelTimeout(int what) {
        handler.removeMessages(what);
    }

    /**
     * 添加
     *
     * @param addRemoteBinds 添加
     */
    private void addRemoteBinds(List<RemoteBind> addRemoteBinds) {
        cancelTimeout(WHAT_ADD);
        if (addRemoteBinds != null && !addRemoteBinds.isEmpty()) {
            scheduleTimeout(WHAT_ADD);
            // Its own onAddResult has a different signature, so the manager's callbacks are
            // reached through RemoteBindTaskManager.this.
            if (addRequest == null) {
                addRequest = new AddRemoteBindRequest(context) {
                    @Override
                    public void onAddResult(String uid, int result) {
                        AppLogger.getCommDebugLogger().b("onAddRemoteResult()-uid:" + uid + ",result:" + result);
                        // A zero result does nothing here; the batch keeps waiting for
                        // onRemoteBindResult or its timeout.
                        if (result != 0) {
                            // Removing this batch's timeout before isIdle lets the manager finish
                            // when the other batch is not pending.
                            RemoteBindTaskManager.this.cancelTimeout(WHAT_ADD);
                            RemoteBindTaskManager.this.onAddResult(uid, result, null, null);
                            if (RemoteBindTaskManager.this.isIdle()) {
                                RemoteBindTaskManager.this.finish();
                            }
                        }
                    }
                };
            }
            addRequest.addRemoteBind(this.uid, userId, addRemoteBinds);
        } else {
            // No timeout is queued, so this batch never holds off isIdle.
            addFinished = true;
        }
    }

    /**
     * 修改
     *
     * @param modifyRemoteBinds 修改
     */
    private void modifyRemoteBinds(List<RemoteBind> modifyRemoteBinds) {
        cancelTimeout(WHAT_MODIFY);
        if (modifyRemoteBinds != null && !modifyRemoteBinds.isEmpty()) {
            scheduleTimeout(WHAT_MODIFY);
            if (modifyRequest == null) {
                // Built once and reused like addRequest, with the same failure handling for the
                // modify batch.
                modifyRequest = new ModifyRemoteBindRequest(context) {
                    @Override
                    public void onModifyResult(String uid, int result) {
                        AppLogger.getCommDebugLogger().b("onModifyRemoteBindResult()-uid:" + uid + ",result:" + result);
                        // Zero waits for onRemoteBindResult or the WHAT_MODIFY timeout.
                        if (result != 0) {
                            RemoteBindTaskManager.this.cancelTimeout(WHAT_MODIFY);
                            RemoteBindTaskManager.this.onModifyResult(uid, result, null, null);
                            if (RemoteBindTaskManager.this.isIdle()) {
                                RemoteBindTaskManager.this.finish();
                            }
                        }
                    }
                };
            }
            modifyRequest.modifyRemoteBind(this.uid, userId, modifyRemoteBinds);
        } else {
            modifyFinished = true;
        }
    }

    /**
     * 处理服务器回调
     *
     * @param uid
     * @param isAddRemoteBinds
     * @param result
     * @param successRemoteBinds
     * @param failRemoteBinds
     */
    @Override
    public final void onRemoteBindResult(String uid, boolean isAddRemoteBinds, int result, List<RemoteBind> successRemoteBinds, List<BindFail> failRemoteBinds) {
        AppLogger.getCommDebugLogger().b("onRemoteBindFinish()-uid:" + uid + ",isAddRemoteBinds:" + isAddRemoteBinds
                + ",result:" + result + ",successBindList:" + successRemoteBinds
                + ",failBindList:" + failRemoteBinds);
        //手动停止计时
        if (isAddRemoteBinds) {
            cancelTimeout(WHAT_ADD);
            // Every report is passed on whatever it contains; saving below needs full success.
            onAddResult(uid, result, successRemoteBinds, failRemoteBinds);
        } else {
            cancelTimeout(WHAT_MODIFY);
            onModifyResult(uid, result, successRemoteBinds, failRemoteBinds);
        }

        // Example: result 0 with three successes and one BindFail is reported, but nothing is
        // saved and the batch is not marked finished.
        if (result == 0 && successRemoteBinds != null
                && !successRemoteBinds.isEmpty() && (failRemoteBinds == null || failRemoteBinds.isEmpty())) {
            //全部成功时保存到本地
            new RemoteBindDao().saveAll(successRemoteBinds);
            if (isAddRemoteBinds) {
                addFinished = true;
            } else {
                modifyFinished = true;
            }
        }

        // isIdle depends only on pending timeouts; only the reporting batch's timeout was removed
        // above, so the manager finishes once the other batch is no longer pending.
        if (isIdle()) {
            finish();
        }
    }

    private void initHandler(Context context) {
        //主要处理超时
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Android takes a message off the queue before dispatching it, so here hasMessages
                // is false for the code that fired and isIdle depends only on the other batch.
                switch (msg.what) {
                    case WHAT_ADD:
                        // A timeout is reported as 322 with null lists.
                        onAddResult(uid, 322, null, null);
                        if (isIdle()) {
                            finish();
                        }
                        break;
                    case WHAT_MODIFY:
                        onModifyResult(uid, 322, null, null);
                        if (isIdle()) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 是否空闲
     *
     * @return true, 没有等待中的添加或修改超时消息时
     */
    protected boolean isIdle() {
        // Example: add timeout pending and modify answered gives false; once the add result
        // removes WHAT_ADD it gives true.
        return !handler.hasMessages(WHAT_ADD) && !handler.hasMessages(WHAT_MODIFY);
    }

    protected void finish() {
        // Goes through cancelAll, which stops the event registry, both requests and every handler
        // message.
        cancelAll();
    }

    public abstract void onAddResult(String uid, int result, List<RemoteBind> successBinds, List<BindFail> failBinds);

    public abstract void onModifyResult(String uid, int result, List<RemoteBind> successBinds, List<BindFail> failBinds);
}
