/*
 * Fetches one family's details by id and relays the reply to the subclass and an optional
 * listener. queryFamilyInfo sends the command asynchronously. onEventMainThread accepts only a
 * QueryFamilyInfoEvent with command code 241 and a serial that passes needProcess. It stops that
 * request and delivers the event unless isUpdateData rejects it. release stops requests and
 * unregisters this instance from events.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class FamilyInfoModel extends BaseRequest {
    public void queryFamilyInfo(String familyId) {
        Command command = RequestFactory.sendFamilyQueryById(familyId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(final QueryFamilyInfoEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 241) {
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
        // This failure path keeps the exception text in the event it posts, still under code 241
        // so the handler accepts it.
        EventBus.getDefault().post(new QueryFamilyInfoEvent(new BaseEvent(241, serial, exception, result)));

    }

}
