/*
 * Queries families for a user with a type value and splits the reply between two hooks.
 * queryFamily sends the command. onEventMainThread takes a QueryFamilyEvent with code 201 and
 * stops the request. Unless isUpdateData rejects the event, it calls onFamilyQueried or onResult
 * depending on the event's type, then the listener. release stops requests and unregisters events.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class FamilyModel extends BaseRequest {

    public void queryFamily(String userId, int type) {
        Command command = RequestFactory.sendUserType(userId, type);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(final QueryFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 201) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                // Example: an event of type 1 goes only to onFamilyQueried, which does nothing
                // unless overridden; any other type goes to the abstract onResult.
                if (event.getType() == 1) {
                    onFamilyQueried(event);
                } else {
                    onResult(event);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public void onFamilyQueried(BaseEvent event) {
    }

    public abstract void onResult(BaseEvent event);

    public void release() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String exception, long serial, int result) {
        // Reposts failures under code 201 with the same serial so they pass the handler's filter.
        EventBus.getDefault().post(new QueryFamilyEvent(new BaseEvent(201, serial, result)));
    }

}
