/*
 * Fetches a family member's scene authorities and delivers them through the abstract
 * onSceneResult. queryScenes sends the command and stores its cmd. On success, the payload's data
 * array is parsed on a background thread and handed over as message 1 to onHandleMessage, which
 * reports status 0 with the list. On failure, the serial is stopped and the result code is
 * reported with a null list. Subclasses implement onSceneResult to receive either outcome.
 */
package com.zenlavex.homemate.model.scene;

import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.core.DataParser2;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情景权限请求
 */
public abstract class SceneAuthorityRequest extends BaseRequest {

    public SceneAuthorityRequest() {
    }

    /**
     * 请求查询情景权限
     *
     * @param uid      用户账号
     * @param familyId 家ID
     */
    public void queryScenes(String uid, String familyId) {
        Command command = RequestFactory.sendFamilyMemberUid("", familyId, uid);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        super.onBackgroundThreadSuccessResult(event);
        JSONObject jsonObject = event.getPayloadJson();
        // If the payload has no data array, the JSONException is only logged and onSceneResult is
        // not called for this reply.
        try {
            List<SceneAuthority> sceneAuthorities = DataParser2.parseSceneAuthorities(jsonObject.getJSONArray("data"));
            // Parsing stays off the main thread; the list crosses to the main thread as message
            // what 1.
            sendMessage(1, sceneAuthorities);
        } catch (JSONException e) {
            AppLogger.getCommLogger().logException(e);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // The failed serial is stopped before the subclass is told, and the list passed is null.
        stopRequest(event.getSerial());
        onSceneResult(event.getResult(), null);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Only what 1 comes from this class; other messages are left to the superclass handling
        // above.
        if (msg.what == 1) {
            // obj is the list sent from onBackgroundThreadSuccessResult, so the unchecked cast
            // matches what was sent.
            List<SceneAuthority> sceneAuthorities = (List<SceneAuthority>) msg.obj;
            onSceneResult(0, sceneAuthorities);
        }
    }

    /**
     * 回调情景权限列表
     *
     * @param status           结果状态
     * @param sceneAuthorities 情景权限列表({@link SceneAuthority}）
     */
    public abstract void onSceneResult(int status, List<SceneAuthority> sceneAuthorities);
}
