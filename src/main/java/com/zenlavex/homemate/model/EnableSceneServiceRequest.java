/*
 * Turns a scene's linkage service on or off with a scene trigger command, and reports each answer
 * with its serial and scene number. A sceneNo is recorded per command serial so that a failure in
 * onAsyncException can still post an EnableSceneServiceEvent (command 197) naming the scene.
 * Results arrive as such events on the main thread. Unlike the one-shot requests, handling a
 * result does not unregister, so one instance can carry several commands; cancel unregisters and
 * stops them all.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 开启/关闭场景联动请求
 */
public abstract class EnableSceneServiceRequest extends BaseRequest {

    private Context context;
    /**
     * key: serial.
     * value: sceneNo
     */
    private Map<String, String> sceneNos;

    public EnableSceneServiceRequest(Context context) {
        this.context = context;
    }

    private void ensureSceneNos() {
        if (sceneNos == null) {
            sceneNos = new HashMap<>();
        }
    }

    private void addSceneNo(long serial, String sceneNo) {
        AppLogger.getRequestLogger().verbose("addSceneNo:" + serial + "," + sceneNo);
        ensureSceneNos();
        // The first sceneNo recorded for a serial wins. An empty sceneNo is not stored, so a
        // failure for that serial is only logged and posts no event.
        if (!sceneNos.containsKey("" + serial) && !StringUtil2.isEmpty(sceneNo)) {
            sceneNos.put("" + serial, sceneNo);
        }
    }

    private void removeSceneNo(long serial) {
        AppLogger.getRequestLogger().verbose("removeSceneNo:" + serial);
        ensureSceneNos();
        sceneNos.remove("" + serial);
    }

    public void enableSceneService(String uid, String sceneNo) {
        // Uses state 0.
        enableSceneService(uid, sceneNo, 0);
    }

    /**
     * 开启/关闭场景联动功能
     *
     * @param uid     设备id
     * @param sceneNo 场景编号
     * @param state   场景联动功能状态
     */
    public void enableSceneService(String uid, String sceneNo, int state) {
        Command command = RequestFactory.sendSceneTrigger(context, uid, sceneNo, state);
        // Recorded before sending so that an exception raised during the send can find the scene
        // number.
        addSceneNo(command.getSerial(), sceneNo);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(EnableSceneServiceEvent event) {
        AppLogger.getSceneLogger().verbose("cmd=" + event.getCmd() + " EnableSceneServiceEvent Result status = " + event.getResult());
        long serial = event.getSerial();
        // Removed for every incoming event, even one this request does not go on to process.
        removeSceneNo(serial);
        if (needProcess(serial) && event.getCmd() == 197) {
            // When isUpdateData returns true, the event is skipped without stopping the request or
            // reporting a result.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                onResult(serial, event.getResult(), event.getSceneNo());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getSceneLogger().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 请求结果返回
     *
     * @param serial 请求流水号
     * @param result 请求结果
     * @param sceneNo 请求的场景编号
     */
    public abstract void onResult(long serial, int result, String sceneNo);

    /**
     * 返回异常
     *
     * @param serial 请求流水号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int cmd) {
        // Re-posts the failure as an event whose result is the error value, so it passes through
        // onEventMainThread like a server reply.
        if (sceneNos != null && sceneNos.containsKey("" + serial)) {
            EventBus.getDefault().post(new EnableSceneServiceEvent(197,
                    serial, cmd, sceneNos.get("" + serial)));
        } else {
            AppLogger.getRequestLogger().e("the serial " + serial + " do not record a sceneNo, and  can not post EnableSceneServiceEvent");
        }
    }
}
