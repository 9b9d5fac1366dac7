/*
 * Asks the server for a member's scene authorization within a family and passes the reply on
 * without storing it. querySceneAuthority sends the command. onEventMainThread accepts only a
 * QueryFamilySceneAuthroityEvent with code 259 and a serial that passes needProcess. It stops that
 * request and then calls onResult and the listener unless isUpdateData rejects the event.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class FamilySceneAuthorityModel extends BaseRequest {
    /**
     * 查询用户场景授权
     */
    public void querySceneAuthority(String familyId, String uid) {
        Command command = RequestFactory.sendFamilyMemberQuery(familyId, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 查询用户场景授权(APP-Server）
     *
     * @param event
     */
    public final void onEventMainThread(final QueryFamilySceneAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 259) {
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

    @Override
    protected void onAsyncException(String exception, long serial, int result) {
        // Failures are reposted under code 259 with the same serial so they reach the handler
        // above.
        EventBus.getDefault().post(new QueryFamilySceneAuthroityEvent(new BaseEvent(259, serial, result)));

    }
}
