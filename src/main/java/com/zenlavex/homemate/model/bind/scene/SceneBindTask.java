/*
 * Adds a list of scene binds to a scene in batches of batchSize, sending one batch at a time and
 * sending the next only after the report for the previous batch arrives. Reports come either as
 * AddSceneBindEvent through onEventMainThread or through onSceneBindResult. Both record the batch
 * result under currentIndex and collect the success and fail lists. Then they either send the next
 * batch or, on the last batch, combine the results and notify reportResult, eventDataListener,
 * onBindFinished and the handler. startBind always calls cancel first, and only the event path
 * writes successful binds to SceneBindDao.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SceneBindTask extends BaseSceneBindTask implements SceneBindCallback {
    private final String tag = SceneBindTask.class.getSimpleName();
    /**
     * Maps each batch index to a subList view of the caller's list.
     */
    private HashMap<Integer, List<SceneBind>> sceneBindMap;
    /**
     * Together with addedBinds, collects results across every batch of a run. Both lists are
     * cleared in startBind and passed by reference to reportResult and onBindFinished.
     */
    private List<BindFail> failedBinds;
    private List<SceneBind> addedBinds;
    /**
     * Subscribed in startBind, unsubscribed in cancel, and stopped after the last batch.
     */
    private SceneBindEventHandler helper;


    public SceneBindTask(Context context) {
        super(context);
        addedBinds = new ArrayList<SceneBind>();
        failedBinds = new ArrayList<BindFail>();
        helper = new SceneBindEventHandler(context);
    }

    public void startBind(final String uid, String sceneId, List<SceneBind> sceneBinds) {
        cancel();
        this.uid = uid;
        this.sceneId = sceneId;
        int totalSize = sceneBinds.size();
        currentIndex = 0;
        // Rounds the batch count up. Example: 95 binds with a batch size of 40 give 95/40 = 2, and
        // the remainder of 15 adds one more, so there are 3 batches.
        totalBatches = totalSize / batchSize;
        if (totalSize % batchSize != 0) {
            totalBatches += 1;
        }
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<Integer, Integer>();
        sceneBindMap = new HashMap<Integer, List<SceneBind>>();
        // The last batch takes whatever remains, so with 95 binds the ranges are [0,40), [40,80)
        // and [80,95). These are views backed by sceneBinds, so the caller must not add or remove
        // elements of that list while the run is in progress.
        for (int idx = 0; idx < totalBatches; idx++) {
            if (idx == (totalBatches - 1)) {
                List<SceneBind> sceneBindList = sceneBinds.subList(batchSize * idx, totalSize);
                sceneBindMap.put(idx, sceneBindList);
            } else {
                List<SceneBind> sceneBindList = sceneBinds.subList(batchSize * idx, batchSize * (idx + 1));
                sceneBindMap.put(idx, sceneBindList);
            }

        }
        currentIndex = 0;
        addedBinds.clear();
        failedBinds.clear();
        // Cleared only here, after setup, because the cancel() call at the top of this method set
        // it to true.
        canceled = false;
        // Results can also come back through onSceneBindResult; both paths advance the same
        // currentIndex.
        helper.acceptSceneBindAddReport2(this);
        // With an empty list, totalBatches is 0, no batch is stored, and sendBatch receives null.
        sendBatch(sceneBindMap.get(currentIndex));
    }

    /**
     * 处理某一批次
     *
     * @param sceneBindList
     */
    private void sendBatch(List<SceneBind> sceneBindList) {
        // The request uses the uid and sceneId stored for this run. Asynchronous failures reach
        // onAsyncException.
        Command command = RequestFactory.sendSceneBindAdd(mContext, uid, sceneId, sceneBindList);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 方案情景绑定结果
     *
     * @param event
     */
    public final void onEventMainThread(AddSceneBindEvent event) {
        long eventSerial = event.getSerial();
        // needProcess decides from the serial whether this report belongs to this task; other
        // reports are only logged.
        if (needProcess(eventSerial)) {
            unregisterEvent(this);
            // Returning here skips all bookkeeping, so currentIndex does not advance for this
            // event.
            if (isUpdateData(eventSerial, event.getResult())) return;
            stopRequest(eventSerial);
            int result = event.getResult();
            // The result is stored before the cancel check, so a canceled run still records it.
            resultCodes.put(currentIndex, result);
            String targetUid = event.getUid();
            onSingleResult(targetUid, result, currentIndex);
            if (canceled) {
                AppLogger.getDevLoggerJ().error("onSceneBindAddReport()-canceled.");
            } else {
                // Only results 0 and 71 are saved to the database, but the success and fail lists
                // below are collected for any result code.
                if (result == 0 || result == 71) {
                    List<SceneBind> successBinds = event.getSuccessList();
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    if (successBinds != null && !successBinds.isEmpty()) {
                        sceneBindDao.updateSceneBinds(successBinds);
                    }
                }
                if (event.getSuccessList() != null && !event.getSuccessList().isEmpty()) {
                    addedBinds.addAll(event.getSuccessList());
                }
                if (event.getFailList() != null && !event.getFailList().isEmpty()) {
                    failedBinds.addAll(event.getFailList());
                }
                // With 3 batches, the reports for indexes 0 and 1 each advance the index, and the
                // report for index 2 ends the run.
                if (currentIndex == totalBatches - 1) {
                    int resultCode = resolveResultCode();
                    reportResult(targetUid, resultCode, addedBinds, failedBinds);
                    // The summary uses command code 194 and first takes this batch's result, which
                    // the next line replaces with the combined code.
                    AddSceneBindEvent sceneBindEvent = new AddSceneBindEvent(194,
                            eventSerial, result, event.getSceneNo(), addedBinds, failedBinds);
                    sceneBindEvent.setResult(resultCode);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(sceneBindEvent);
                    }
                    onBindFinished(targetUid, resultCode, addedBinds, failedBinds);
                    if (helper != null) {
                        helper.stop2();
                    }
                } else {
                    currentIndex++;
                    // If the index has no batch, only a warning is logged; nothing is sent and the
                    // run does not finish.
                    if (sceneBindMap.containsKey(currentIndex)) {
                        sendBatch(sceneBindMap.get(currentIndex));
                    } else {
                        AppLogger.getCommLogger().warn("mSceneBindMap:" + sceneBindMap + " not contain " + currentIndex);
                    }
                }
            }
        } else {
            AppLogger.getDevLoggerJ().error("onEventMainThread()-Serial not equal.reSerial:" + eventSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 收到单批次的新增方案情景绑定结果。
     *
     * @param uid    目标uid。
     * @param result 单批次的新增方案情景绑定设备结果。
     * @param index  下标。
     */
    protected void onSingleResult(String uid, int result, int index) {
    }

    /**
     * Sets canceled first, so reports that arrive later are ignored by both paths. It then
     * unsubscribes the handler and this object and stops requests, which also clears the stored
     * batch results.
     */
    public void cancel() {
        AppLogger.getCommLogger().debugBlank();
        canceled = true;
        if (helper != null) {
            helper.unacceptSceneBindAddReport();
        }
        unregisterEvent(this);
        clearRequests();
    }

    /**
     * Called when the last batch's report arrives, with the combined result code and the
     * accumulated lists.
     */
    public abstract void reportResult(String uid, int resultCode, List<SceneBind> addedBinds, List<BindFail> failedBinds);

    @Override
    public final void onSceneBindResult(String targetUid, int result, List<SceneBind> successList, List<BindFail> failList) {
        AppLogger.getCommLogger().info("onSceneBindAddReport:" + successList + "\nfailBindList:" + failList + "\nmIsCanceled:" + canceled);

        if (canceled) {
            AppLogger.getCommDebugLogger().error("onSceneBindAddReport()-canceled.");
        } else {
            if (successList != null && !successList.isEmpty()) {
                addedBinds.addAll(successList);
            }
            if (failList != null && !failList.isEmpty()) {
                failedBinds.addAll(failList);
            }
            // Uses the same index bookkeeping as the event path, so mixing the two paths still
            // advances a single currentIndex.
            resultCodes.put(currentIndex, result);

            if (currentIndex == totalBatches - 1) {
                int resultCode = resolveResultCode();
                reportResult(targetUid, resultCode, addedBinds, failedBinds);
                AddSceneBindEvent bindAddEvent = new AddSceneBindEvent(194, 0L, result, "", addedBinds, failedBinds);
                bindAddEvent.setResult(resultCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(bindAddEvent);
                }
                onBindFinished(targetUid, resultCode, addedBinds, failedBinds);
                if (helper != null) {
                    helper.stop2();
                }
            } else {
                currentIndex++;
                if (sceneBindMap.containsKey(currentIndex)) {
                    sendBatch(sceneBindMap.get(currentIndex));
                } else {
                    AppLogger.getCommLogger().warn("mSceneBindMap:" + sceneBindMap + " not contain " + currentIndex);
                }
            }
        }
    }

    /**
     * 绑定完成。
     *
     * @param uid          目标uid。
     * @param resultCode   绑定结果。
     * @param successBinds 绑定成功的列表。
     * @param failBinds    绑定失败的列表。
     */
    protected void onBindFinished(String uid, int resultCode, List<SceneBind> successBinds, List<BindFail> failBinds) {
    }

    @Override
    protected final void onAsyncException(String targetUid, long serial, int code) {
        // Reports the failure as an AddSceneBindEvent with command 194, the request serial, the
        // error code as result, and null lists, so it arrives through the same event type as a
        // normal report.
        EventBus.getDefault().post(new AddSceneBindEvent(194, serial, code, "", null, null));
    }
}
