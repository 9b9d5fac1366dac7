/*
 * Sends a changed authorization list for a family member to the server and relays the reply.
 * requestModifyAuthority builds the command from the family id, user id, type and choices and
 * sends it asynchronously. onEventMainThread accepts a ModifyAuthroityUserEvent with code 260
 * whose serial passes needProcess, stops that request, and calls onResult and the listener unless
 * isUpdateData rejects it. release stops requests and unregisters events.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityChoice;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Description:授权设备
 */
public abstract class ModifyAuthorityUserModel extends BaseRequest {
    /**
     * 修改家庭授权列表（APP - Server）
     *
     * @param familyId 家庭编号
     * @param uid      用户编号
     * @param type     用户类型
     * @param list     授权对象列表
     */
    public void requestModifyAuthority(String familyId, String uid, int type, List<AuthorityChoice> list) {
        // The AuthorityChoice list only goes into the outgoing command; nothing is written locally
        // here or in the handler.
        Command command = RequestFactory.sendAuthorityList(familyId, uid, type, list);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改家庭授权列表（APP - Server）
     */
    public final void onEventMainThread(ModifyAuthroityUserEvent event) {
        long serial = event.getSerial();
        // Only command code 260 is accepted, the same code that onAsyncException uses for
        // failures.
        if (needProcess(serial) && event.getCmd() == 260) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onResult(BaseEvent event);

    public void release() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String exception, long serial, int result) {
        // Builds the event directly from code, serial and result rather than wrapping a BaseEvent;
        // code 260 matches the handler's filter.
        EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, result));
    }

}
