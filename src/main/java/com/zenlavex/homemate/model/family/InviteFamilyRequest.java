/*
 * Sends a member-authority command that invites a user into a family, with or without scenes, and
 * routes the reply to a subclass. Both request methods build a JSON object from optional
 * DoorUserBind fields, get a Command from RequestFactory and send it asynchronously. Replies and
 * failures both arrive as InviteFamilyEvent on the EventBus: onAsyncException posts a synthetic
 * event with command 176. onEventMainThread filters by serial and command, then calls handleResult
 * before any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请用户加入家庭
 */
public abstract class InviteFamilyRequest extends BaseRequest {

    /**
     * @param familyId   家庭Id
     * @param nickName   家庭成员的昵称
     * @param userType   用户类型
     * @param manageList 被授权的房间
     * @param ctrlList   被授权的设备
     */
    public void requestInviteFamily(String appUserId, String familyId, String nickName, int userType, List<Room> manageList,
                                             List<Device> ctrlList, DoorUserBind bind) {
        // Stays an empty object when bind is null. A JSONException while putting is logged, and
        // the request still goes out with whatever fields were put.
        JSONObject br = new JSONObject();
        if (bind != null) {
            try {
                br.put("extAddr", bind.getExtAddr());
                br.put("authorizedId", bind.getAuthorizedId());
            } catch (JSONException e) {
                AppLogger.getDevLogger().logException(e);
            }
        }
        Command command = RequestFactory.sendUserAuthority(appUserId, familyId, nickName, userType, manageList, ctrlList, br);
        doRequestAsync(mContext, this, command);
    }


    /**
     * @param familyId   家庭Id
     * @param nickName   家庭成员的昵称
     * @param userType   用户类型
     * @param manageList 被授权的房间
     * @param ctrlList   被授权的设备
     */
    public void requestInviteFamilyWithScenes(String appUserId, String familyId, String nickName, int userType, List<Room> manageList,
                                                       List<Device> ctrlList, List<Scene> scenes, DoorUserBind bind) {
        // Builds the same payload as requestInviteFamily; only the factory call differs, by
        // passing scenes.
        JSONObject br = new JSONObject();
        if (bind != null) {
            try {
                br.put("extAddr", bind.getExtAddr());
                br.put("authorizedId", bind.getAuthorizedId());
            } catch (JSONException e) {
                AppLogger.getDevLogger().logException(e);
            }
        }
        Command command = RequestFactory.sendUserAuthorityWithScene(appUserId,
                familyId, nickName, userType, manageList, ctrlList, scenes, br);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Events whose command is not 176 are ignored even if their serial passes needProcess.
     */
    public final void onEventMainThread(InviteFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 176) {
            stopRequest(serial);
            // Unregisters right after a matching result and before dispatching it.
            unregisterEvent(this);
            // When isUpdateData reports true for this serial and result, neither handleResult nor
            // the listener runs.
            if (!isUpdateData(serial, event.getResult())) {
                handleResult(event);
                // The subclass handler runs first, then the optional listener receives the same
                // event.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        // Both payload arguments are null, so handlers must cope with an event that carries only
        // the exception code.
        InviteFamilyEvent event = new InviteFamilyEvent(
                new BaseEvent(176, serial, appUserId, exceptionCode), null, null);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);

    /**
     * Stops pending work and unregisters in one call, for callers that abandon the invite.
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

}
