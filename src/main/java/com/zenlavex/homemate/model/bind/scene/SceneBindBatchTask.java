/*
 * Sends a list of scene bindings in fixed-size batches, with one request outstanding at a time,
 * and merges the replies into one result. startBind splits the list, resets state and sends the
 * first batch. Each reply arrives as a DeleteSceneBindEvent and reaches onSceneBindResult. That
 * method stores the batch's result code and either sends the next batch or, after the last one,
 * reports merged results to onFinished, the event listener and onBindComplete. cancel stops event
 * handling and pending requests, and results that arrive while canceled are dropped.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SceneBindBatchTask extends BaseSceneBindTask implements DeviceBindCallback {

    private static final String TAG = SceneBindBatchTask.class.getSimpleName();

    /**
     * Accepts delete reports for this task while a run is active. It is stopped after the last
     * batch or by cancel.
     */
    private SceneBindEventHandler timer;
    private List<SceneBind> sceneBinds = new ArrayList<>();
    /**
     * Maps each batch number to its sub-list of sceneBinds; rebuilt on every startBind.
     */
    private HashMap<Integer, List<SceneBind>> batchMap;
    /**
     * Success ids and failures gathered across all batches of the current run; both are cleared at
     * the start of a run.
     */
    private List<String> successIds = new ArrayList<>();
    private List<BindFail> failBinds = new ArrayList<>();

    public SceneBindBatchTask(Context context) {
        super(context);
        timer = new SceneBindEventHandler(context);
    }

    /**
     * 绑定
     *
     * @param sceneBindList 绑定数据列表
     */
    public void startBind(String uid, List<SceneBind> sceneBindList,
                          String sceneId) {
        // cancel runs after sceneId is set but before the new state is built, so the previous
        // run's requests and event registration are dropped first.
        sceneBinds = sceneBindList;
        this.sceneId = sceneId;
        cancel();
        this.uid = uid;
        int size = sceneBindList.size();
        this.currentIndex = 0;
        // Ceiling division: 25 bindings with batchSize 10 give 3 batches.
        totalBatches = size / batchSize;
        if (size % batchSize != 0) {
            totalBatches++;
        }
        final int total = totalBatches;

        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<>();

        batchMap = new HashMap<Integer, List<SceneBind>>();
        for (int i = 0; i < total; i++) {
            List<SceneBind> sceneBinds2;
            if (i == total - 1) {
                // The last batch takes the remainder, so in the example the batches are [0,10),
                // [10,20) and [20,25). subList returns views backed by sceneBindList, so that list
                // must not change structurally while the task runs.
                sceneBinds2 = sceneBinds.subList(batchSize * i, size);
                batchMap.put(i, sceneBinds2);
            } else {
                sceneBinds2 = sceneBinds.subList(batchSize * i,
                        batchSize * (i + 1));
                batchMap.put(i, sceneBinds2);
            }
        }
        currentIndex = 0;
        successIds.clear();
        failBinds.clear();
        // canceled stays true from the cancel call above until here.
        canceled = false;
        timer.acceptSceneBindDeleteReport2(this);
        // Only the first batch is sent now. Each later batch is sent from onSceneBindResult after
        // the previous reply arrives.
        sendBatch(batchMap.get(currentIndex));
    }

    private void sendBatch(List<SceneBind> batch) {
        // If RequestFactory returns null, nothing is sent, and no reply will arrive to advance the
        // batches.
        Command command = RequestFactory.sendSceneBindModify(mContext, sceneId,
                UserPrefs.getLastLoginUserName(mContext), batch);
        if (command != null) {
            doRequestAsync(mContext, this, command);
        }
    }

    /**
     * 绑定
     *
     * @param sceneBindList 绑定数据列表
     */
    public void startBindWithUid(List<SceneBind> sceneBindList, String uid) {
        // The uid is taken from the last logged-in user name stored in preferences.
        startBind(UserPrefs.getLastLoginUserName(mContext), sceneBindList, uid);
    }

    public void cancel() {
        AppLogger.getCommLogger().logMethod();
        canceled = true;
        if (timer != null) {
            timer.unacceptSceneBindDeleteReport();
        }
        unregisterEvent(this);
        clearRequests();
    }

    /**
     * Handles only replies whose serial this task is waiting for and whose cmd is 196; other
     * events are logged as errors. Failures posted by onAsyncException also arrive here, with null
     * id lists.
     */
    public final void onEventMainThread(DeleteSceneBindEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 196) {
            unregisterEvent(this);
            // When isUpdateData returns true, the rest of the handling is skipped for this event.
            boolean isProgress = isUpdateData(reSerial, event.getResult());
            if (!isProgress) {
                stopRequest(reSerial);
                int resultCode = event.getResult();

                List<String> deleteIds = event.getSuccessList();
                if (!CollectionUtil.isEmpty(deleteIds)) {
                    // Ids that the reply lists as successful are removed from local storage before
                    // the result is handled.
                    SceneBindDao bindDao = new SceneBindDao();
                    bindDao.deleteByIds(deleteIds);
                }
                onSceneBindResult(event.getUid(), resultCode,
                        event.getSuccessList(), event.getFailList());
            }
        } else {
            AppLogger.getCommDebugLogger().error(
                    "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                            + ",serial:" + mSerials);
        }
    }

    /**
     * 绑定结果
     *
     * @param sceneBindIds 绑定成功的ids
     * @param failBindList 绑定失败的列表
     */
    @Override
    public final void onSceneBindResult(String uid, int resultCode,
                                        List<String> sceneBindIds, List<BindFail> failBindList) {
        AppLogger.getCommLogger().info(
                "sceneBindIds:" + sceneBindIds + ",failBindList:"
                        + failBindList + ",mIsCanceled:" + canceled);
        // While canceled, the reply is only logged.
        if (!canceled) {
            if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
                successIds.addAll(sceneBindIds);
            }
            if (failBindList != null && !failBindList.isEmpty()) {
                failBinds.addAll(failBindList);
            }
            // Codes are keyed by batch index so that resolveResultCode can merge them after the
            // last batch.
            resultCodes.put(currentIndex, resultCode);
            // With a single batch, the first reply completes the run.
            if (currentIndex == totalBatches - 1) {
                int finalResultCode = resolveResultCode();
                onFinished(uid, finalResultCode, successIds, failBinds);
                // The event carries the accumulated id lists, and its result is set to the
                // merged code.
                DeleteSceneBindEvent event = new DeleteSceneBindEvent(24, 0, resultCode, sceneId,
                        successIds, failBinds);
                event.setResult(finalResultCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onBindComplete(uid, finalResultCode, successIds, failBinds);
                if (timer != null) {
                    timer.stop2();
                }
            } else {
                // Batches advance only when a reply arrives, which keeps them strictly in order
                // with one request outstanding.
                currentIndex++;
                if (batchMap.containsKey(currentIndex)) {
                    sendBatch(batchMap.get(currentIndex));
                } else {
                    AppLogger
                            .getCommLogger()
                            .warn("mSceneBindMap:" + batchMap
                                    + " not contain " + currentIndex);
                }
            }
        }
    }

    /**
     * 所有批次绑定完成后调用，子类可实现此方法做一些后续操作
     *
     * @param successIds 成功的id
     * @param failBinds  失败的列表
     */
    public void onBindComplete(String uid, int resultCode, List<String> successIds, List<BindFail> failBinds) {
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        // Posts a failure event with cmd 196 and this serial, so an exception follows the normal
        // reply path through onEventMainThread and its serial check.
        DeleteSceneBindEvent event = new DeleteSceneBindEvent(196, serial, resultCode, "", null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 绑定完成
     *
     * @param successIds 成功的id
     * @param failBinds  失败的列表
     */
    public abstract void onFinished(String uid, int resultCode, List<String> successIds,
                                    List<BindFail> failBinds);

}
