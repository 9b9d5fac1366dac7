/*
 * Sends a scene update (name, type, pause flag) and applies the server's answer to the local scene
 * tables when the matching reply event arrives. sendModifyScene keeps the scene id, name and type
 * in volatile fields that the handler reads back, so only the latest request's values are written.
 * Locally raised failures come back through onAsyncException as a reply carrying the given result,
 * so subclasses see every outcome in onModifyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class SceneModifyModel extends BaseRequest {

    private static final String TAG = SceneModifyModel.class.getSimpleName();
    private Context context;//上下文
    private volatile String sceneId;//场景Id
    private volatile String sceneName;//场景名称
    private volatile int sceneType;//场景类型

    public SceneModifyModel(Context context) {
        super();
        this.context = context;
    }

    /**
     * 修改场景.
     *
     * @param familyId  家庭id
     * @param sceneId   场景Id
     * @param name      场景名称
     * @param sceneType 场景类型
     * @param isPause   是否启用
     */
    public void sendModifyScene(String familyId, String sceneId, String name, int sceneType, int isPause) {
        this.sceneId = sceneId;
        this.sceneName = name;
        this.sceneType = sceneType;
        Command command = RequestFactory.sendSceneUpdate(context, familyId, sceneId, name, sceneType, isPause);
        doRequestAsync(context, this, command);
    }

    /**
     * Called when module receive an event.
     *
     * @param scenEvent 场景修改结果
     */
    public final void onEventMainThread(ModifySceneEvent scenEvent) {
        long event_Serial = scenEvent.getSerial();
        // Only replies with a tracked serial and command 192 are handled; others are logged.
        if (needProcess(event_Serial) && scenEvent.getCmd() == 192) {
            // Unsubscribes as soon as a matching reply arrives, even if isUpdateData then holds it
            // back, so no further events reach this instance until it is registered again.
            unregisterEvent(this);
            boolean update = isUpdateData(event_Serial, scenEvent.getResult());
            if (!update) {
                stopRequest(event_Serial);
                if (scenEvent.getResult() == 0) {
                    SceneDao2 sceneDao2 = new SceneDao2();
                    // Writes the values saved by sendModifyScene; the pause flag is not stored
                    // locally.
                    sceneDao2.updateScene(this.sceneId, sceneName, sceneType);//修改场景表记录
                    SceneDao sceneDao1 = new SceneDao();
                    boolean isHas = sceneDao1.hasScene(this.sceneId);
                    if (isHas) {//另一个场景表也有该场景时才刷新界面
                        ViewEvent.postViewEvent("scene");
                    }
                } else if (scenEvent.getResult() == 26) {
                    //修改的场景已经被删除
                    SceneDao2 sceneDao2 = new SceneDao2();
                    sceneDao2.deleteScene(this.sceneId);//也删除场景
                }
                // Called for every result, including 0 and 26.
                onModifyResult(scenEvent.getUid(), scenEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(scenEvent);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + event_Serial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onModifyResult(String familyId, int result);

    @Override
    protected final void onAsyncException(String familyId, long serial, int result) {
        // Posts a reply with command 192 so the usual handler stops the request and informs the
        // subclass.
        EventBus.getDefault().post(new ModifySceneEvent(familyId, 192, serial, result));
    }
}
