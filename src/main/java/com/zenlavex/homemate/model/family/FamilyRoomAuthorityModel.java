/*
 * Asks the server for a member's room authorization within a family and passes the reply on
 * without storing it. queryRoomAuthority sends the command. onEventMainThread accepts only a
 * QueryFamilyRoomAuthroityEvent with code 234 and a serial that passes needProcess. It stops that
 * request, then calls onResult and the listener unless isUpdateData rejects the event.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class FamilyRoomAuthorityModel extends BaseRequest {

    /**
     * 查询用户房间授权
     */
    public void queryRoomAuthority(String familyId, String uid) {
        Command command = RequestFactory.sendFamilyQuery(familyId, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 查询用户房间授权(APP-Server）
     *
     * @param event
     */
    public final void onEventMainThread(final QueryFamilyRoomAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 234) {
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
        // Failures are reposted under code 234 with the same serial so they reach the handler
        // above.
        EventBus.getDefault().post(new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, serial, result)));

    }
}
