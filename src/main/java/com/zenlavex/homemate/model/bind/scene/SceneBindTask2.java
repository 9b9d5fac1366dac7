/*
 * Sends a list of scene binds in fixed-size batches, one request at a time, and reports the
 * combined outcome. start slices the list into batchMap and sends batch 0. Each reply arrives as a
 * ModifySceneBindEvent with cmd 195 and is filtered by serial in onEventMainThread. Its successes
 * are saved through SceneBindDao, and onSceneBindResult records the batch's result code. That
 * method then sends the next batch or, after the last one, calls onBindResultReturn, the event
 * data listener and onBindFinished. cancel sets a flag that makes later replies be ignored.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SceneBindTask2 extends BaseSceneBindTask implements SceneBindListener {

    private static final String TAG = SceneBindTask2.class.getSimpleName();
    /**
     * Scene id from start; the inherited uid field holds the user id.
     */
    private String uid5;
    /**
     * Maps batch number to a subList view of the caller's list, so that list must not be
     * structurally changed while batches are pending.
     */
    private HashMap<Integer, List<SceneBind>> batchMap;
    /**
     * Successes and failures gathered over all batches of the current run; start clears them.
     */
    private List<SceneBind> successBinds = new ArrayList<SceneBind>();
    private List<BindFail> failBinds = new ArrayList<BindFail>();
    private SceneBindEventHandler scheduler;

    public SceneBindTask2(Context context) {
        super(context);
        scheduler = new SceneBindEventHandler(context);
    }

    /**
     * 分批发送绑定请求
     *
     * @param cateId 智能场景uid
     * @param uid6   用户id
     * @param binds  绑定的内容
     */
    public void start(String cateId, String uid6, List<SceneBind> binds) {
        // Example with batchSize 10 and 25 binds: 25 / 10 = 2 and the remainder of 5 adds one,
        // giving batches [0,10), [10,20) and [20,25). The controller calls start only with a
        // non-empty list.
        this.uid5 = cateId;
        this.uid = uid6;
        int size = binds.size();
        currentIndex = 0;
        int mod = size / batchSize;
        if (size % batchSize != 0) {
            mod++;
        }
        totalBatches = mod;
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<Integer, Integer>();
        batchMap = new HashMap<Integer, List<SceneBind>>();
        for (int index = 0; index < mod; index++) {
            if (index == mod - 1) {
                List<SceneBind> sceneBinds = binds.subList(batchSize * index, size);
                batchMap.put(index, sceneBinds);
            } else {
                List<SceneBind> sceneBinds = binds.subList(batchSize * index, batchSize * (index + 1));
                batchMap.put(index, sceneBinds);
            }
        }
        currentIndex = 0;
        successBinds.clear();
        failBinds.clear();
        // The flag is reset so a task cancelled before can process replies again.
        canceled = false;
        scheduler.acceptSceneBindModifyReport2(this);
        //请求数据修改
        List<SceneBind> currentBinds = batchMap.get(currentIndex);
        requestBatch(currentBinds);
    }

    /**
     * 发送当前批次的绑定请求
     *
     * @param binds 当前批次的绑定
     */
    private void requestBatch(List<SceneBind> binds) {
        Command modifySceneBindCommand = RequestFactory.sendSceneBindDelete(mContext, uid5, uid, binds);
        doRequestAsync(mContext, this, modifySceneBindCommand);
    }

    /**
     * 处理修改场景绑定的结果事件
     *
     * @param event 修改场景绑定事件
     */
    public final void onEventMainThread(ModifySceneBindEvent event) {
        long reSerial = event.getSerial();
        // Handles only an event whose serial this task is waiting for and whose cmd is 195; any
        // other event is logged as a serial mismatch. The task unregisters before processing, and
        // when isUpdateData is true the reply is not passed on.
        if (needProcess(reSerial) && event.getCmd() == 195) {
            unregisterEvent(this);
            boolean updateData = isUpdateData(reSerial, event.getResult());
            if (!updateData) {
                stopRequest(reSerial);
                AppLogger.getCommLogger().debug(event);
                int resultCode = event.getResult();
                String uid = event.getUid();
                List<SceneBind> successBindList = event.getSuccessList();
                if (!CollectionUtil.isEmpty(successBindList)) {
                    // Successful binds are saved before the result moves on.
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    sceneBindDao.saveAll(successBindList, new String[0]);
                }
                List<SceneBind> successList = event.getSuccessList();
                List<BindFail> failList = event.getFailList();
                onSceneBindResult(uid, resultCode, successList, failList);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    public final void onSceneBindResult(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
        AppLogger.getCommLogger().info("onScene successBindList:" + successBindList + ",failBindList:" + failBindList + ",mIsCanceled:" + canceled);
        if (!canceled) {
            if (successBindList != null && !successBindList.isEmpty()) {
                successBinds.addAll(successBindList);
            }
            if (failBindList != null && !failBindList.isEmpty()) {
                failBinds.addAll(failBindList);
            }

            resultCodes.put(currentIndex, result);
            if (currentIndex == totalBatches - 1) {
                int aggrCode = resolveResultCode();
                // 全部批次完成
                onBindResultReturn(uid, aggrCode, successBinds, failBinds);

                // The event is built with serial 0 and the last batch's result; that result is
                // then replaced by the combined code.
                ModifySceneBindEvent modifySceneBindEvent = new ModifySceneBindEvent(195, 0L, result,
                        "", successBinds, failBinds);
                modifySceneBindEvent.setResult(aggrCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(modifySceneBindEvent);
                }
                // 批量绑定完毕
                onBindFinished(uid, aggrCode, successBinds, failBinds);
                if (scheduler != null) {
                    scheduler.stop2();
                }
            } else {
                currentIndex += 1;
                if (batchMap.containsKey(currentIndex)) {
                    List<SceneBind> sceneBinds = batchMap.get(currentIndex);
                    requestBatch(sceneBinds);
                } else {
                    AppLogger.getCommLogger().warn("mSceneBindMap:" + batchMap + " not contain " + currentIndex);
                }
            }
        }
    }

    /**
     * 取消绑定操作
     */
    public void cancel() {
        AppLogger.getCommLogger().debugBlank();
        // After cancel, replies are ignored and none of the final callbacks run.
        canceled = true;
        if (scheduler != null) {
            scheduler.unacceptSceneBindModifyReport();
        }
        unregisterEvent(this);
        clearRequests();
    }

    /**
     * Hook run after all batches, after onBindResultReturn and the listener; it does nothing here.
     */
    protected void onBindFinished(String uid, int result, List<SceneBind> successBindList, List<BindFail> failList) {
    }

    /**
     * 全部批次完成后的绑定结果
     *
     * @param uid
     * @param result
     * @param successBindList
     * @param bindFailList
     */
    public abstract void onBindResultReturn(String uid, int result, List<SceneBind> successBindList, List<BindFail> bindFailList);

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        // A failed async request becomes a ModifySceneBindEvent with cmd 195, the failing serial
        // and null lists, the same shape onEventMainThread filters on.
        EventBus.getDefault().post(new ModifySceneBindEvent(195, serial, resultCode, sceneId, null, null));
    }

}
