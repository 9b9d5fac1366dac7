/*
 * Queries the users of a family and relays the reply to the subclass and an optional listener.
 * queryFamilyUsers sends the command. onEventMainThread accepts a QueryFamilyUsersEvent with code
 * 179 whose serial passes needProcess, then stops the request and unregisters. It delivers the
 * event unless isUpdateData rejects it. release does the same stop and unregister on demand.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class FamilyUsersModel extends BaseRequest {

    public void release() {
        stopRequest();
        unregisterEvent(this);
    }

    public void queryFamilyUsers(String uid, String familyId) {
        Command command = RequestFactory.sendFamilyUserQuery(uid, familyId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(final QueryFamilyUsersEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 179) {
            stopRequest(serial);
            // The handler unregisters this instance on the first matching reply, even one later
            // dropped by isUpdateData, so later events are not delivered to it unless it is
            // registered again.
            unregisterEvent(this);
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
        // Reposts failures under code 179 so they pass the filter above.
        EventBus.getDefault().post(new QueryFamilyUsersEvent(new BaseEvent(179, serial, result)));
    }

}
