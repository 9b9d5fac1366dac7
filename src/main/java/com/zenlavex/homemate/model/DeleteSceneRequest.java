/*
 * Deletes a scene by command and, when the reply reports success, removes the scene, its linkage
 * outputs and its bindings from the local database. It then reports the outcome to the subclass
 * through onSceneDeleted. Each call records its scene number under a key built from the uid and
 * the command serial, so a failure or a reply without a scene number can still be matched to its
 * scene. Failures from the async layer are posted as a DeleteSceneEvent with command code 193 and
 * take the same handler path as replies.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DeleteSceneRequest extends BaseRequest {

    private static final String TAG = DeleteSceneRequest.class.getSimpleName();

    private Context context;
    /**
     * Maps "uid_serial" keys to the scene number sent with that serial. As a ConcurrentHashMap it
     * allows puts and gets from different threads without extra locking.
     */
    private ConcurrentHashMap<String, String> pendingSceneNos = new ConcurrentHashMap<>();

    public DeleteSceneRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除情景
     *
     * @param uid
     * @param userName 用户名
     * @param sceneNo  情景编号
     */
    public void deleteScene(String uid, String userName, String sceneNo, int modeClearRobot) {
        // The uid is not part of the command. It is only used to key the pending scene number.
        Command command = RequestFactory.createDeleteSceneCommand(context, userName, sceneNo, modeClearRobot);
        // This assumes command.getSerial() returns the same serial that later arrives in
        // onAsyncException and the reply event. Entries are never removed, so the map grows by one
        // per call.
        pendingSceneNos.put(buildKey(uid, command.getSerial()), sceneNo);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Looks up the scene number sent with this serial. The result is null if uid or serial
        // differ from those used when sending, and the event then carries no scene number.
        String sceneNo = pendingSceneNos.get(buildKey(uid, serial));
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 193, serial, errorCode);
        EventBus.getDefault().post(deleteSceneEvent);

    }

    /**
     * 处理删除情景返回结果
     *
     * @param event
     */
    public final void onEventMainThread(DeleteSceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 193) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                String sceneNo = event.getSceneNo();
                AppLogger.getDevLoggerJ().info("delete scene success sceneNo = " + sceneNo);
                int result = event.getResult();
                // A reply with no scene number falls back to the one recorded at send time. For
                // example, uid "abc" and serial 17 look up key "abc_17".
                if (StringUtil2.isEmpty(sceneNo)) {
                    sceneNo = pendingSceneNos.get(buildKey(event.getUid(), serial));
                }
                // Result 26 is handled exactly like 0: local data is removed and the result is
                // rewritten to 0 before reaching onSceneDeleted.
                if (result == 0 || result == 26) {
                    boolean hasScene = false;
                    SceneDao sceneDao = new SceneDao();
                    // Existence is checked before anything is deleted, because afterwards the row
                    // is gone and the refresh decision at the end could not be made.
                    if (sceneDao.hasScene(sceneNo)) {
                        hasScene = true;
                    }

                    SceneDao2 sceneDao2 = new SceneDao2();
                    sceneDao2.deleteScene(sceneNo);
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    //删除该情景相关的联动输出
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    // Removes linkage outputs whose deviceId column holds this scene number.
                    linkageOutputDao.deleteByColumn("deviceId",sceneNo);
                    List<SceneBind> sceneBinds = sceneBindDao.findBySceneNo(sceneNo);
                    // Bindings are first listed by scene number, then deleted one at a time by
                    // their own id.
                    for (SceneBind sceneBind : sceneBinds) {
                        sceneBindDao.deleteBySceneBindId(sceneBind.getSceneBindId());//删除情景相关联动配置信息
                    }

                    // The "scene" view event is posted only when a local scene row existed, so
                    // deleting an unknown scene triggers no refresh.
                    if (hasScene) {//说明存在情景，则有删除
                        ViewEvent.postViewEvent("scene");
                    }

                    result = 0;
                }
                //删除情景结果
                AppLogger.getDevLoggerK().error("delete scene result is:" + result);
                // onSceneDeleted receives every handled result, with 0 meaning success. The
                // listener still gets the original event, whose result may be 26.
                onSceneDeleted(event.getUid(), sceneNo, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }


    /**
     * Joins uid and serial with an underscore. A null uid becomes the text "null", as Java string
     * concatenation does.
     */
    private String buildKey(String uid, long serial) {
        return uid + "_" + serial;
    }

    /**
     * 删除情景结果
     *
     * @param uid     网关UID
     * @param sceneNo 情景编号
     * @param result  删除结果。result为0是删除成功
     */
    public abstract void onSceneDeleted(String uid, String sceneNo, int result);

}
