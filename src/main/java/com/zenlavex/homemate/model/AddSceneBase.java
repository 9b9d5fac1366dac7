/*
 * Sends a request that adds a scene to a family and, on success, stores the returned scene. The
 * AddSceneEvent reply, command code 191, is handled on the main thread. Before saving, the scene's
 * sequence is set one above the highest sequence already stored for its family, then the scene is
 * saved through SceneDao2. onSceneResult and the optional eventDataListener run afterwards
 * whatever the result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 新增情景基础类。
 */
public abstract class AddSceneBase extends BaseRequest {

    private static final String TAG = AddSceneBase.class.getSimpleName();
    private Context context;

    public AddSceneBase(Context context) {
        this.context = context;
    }

    /**
     * 添加用户情景
     *
     * @param uid       当前家庭所有者的UID
     * @param familyId  家庭ID
     * @param sceneName 情景名称
     * @param sceneType 情景类型
     */
    public void addScene(String uid, String familyId, String sceneName, int sceneType) {
        Command command = RequestFactory.sendSceneAdd(context, uid, familyId, sceneName, sceneType);
        doRequestAsync(context, this, command);
    }

    final public void onEventMainThread(AddSceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 191) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                Scene scene = event.getScene();
                if (event.getResult() == 0) {
                    SceneDao2 sceneDao = new SceneDao2();
                    // 新情景的sequence取当前家庭最大值加一
                    int maxSequence = sceneDao.getMaxSceneSequence(scene.getFamilyId());
                    // For example, if the family's highest stored sequence is 4, the new scene
                    // gets 5. The read and the save use one SceneDao2 instance and run one after
                    // the other on the main thread.
                    scene.setSceneSequence(maxSequence + 1);
                    AppLogger.getDevLoggerK().debug("设置该情景sequence值为：" + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                    sceneDao.saveScene(scene);
                }
                // The uid comes from the event. For failures, it is the uid that onAsyncException
                // received.
                onSceneResult(event.getUid(), scene, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int exceptionCode) {
        // No error code is remapped here. The failure event has a null scene, and the save block
        // runs only for result 0.
        EventBus.getDefault().post(new AddSceneEvent(uid, null, 191, serial, exceptionCode));
    }

    /**
     * 返回添加情景对象
     *
     * @param uid    用户id
     * @param scene  情景
     * @param result 0：成功，其他为错误码
     */
    public abstract void onSceneResult(String uid, Scene scene, int result);
}
