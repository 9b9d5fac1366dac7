/*
 * Sends a query for a user's families and reports the reply to the subclass and any data listener.
 * The reply arrives as a QueryAdminFamilyEvent on the main thread. Only events with this request's
 * serial and command code 240 are handled. The request is stopped and unregistered from the
 * default EventBus before the callbacks run. Async failures are posted as an event with the same
 * code, so they reach the same handler, and nothing is written locally.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * @Title QueryAdminFamilyRequest
 * @Description 查询用户的所有家庭
 */
public abstract class QueryAdminFamilyRequest extends BaseRequest {

    /**
     * @param userId String 用户ID
     */
    public void queryAdminFamily(String userId) {
        Command command = RequestFactory.sendUserNameQueryByName(userId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(QueryAdminFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 240) {
            // Like the other requests this one stops listening for events after a reply.
            stopRequest(serial);
            EventBus.getDefault().unregister(this);
            // When isUpdateData returns true, neither onQueryAdminResult nor the listener is
            // called.
            if (!isUpdateData(serial, event.getResult())) {
                onQueryAdminResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Carries the uid and error code, so the handler sees a failed result under this request's
        // serial.
        EventBus.getDefault().post(new QueryAdminFamilyEvent(
                new BaseEvent(240, serial, uid, errorCode)));
    }

    /**
     * 查询用户的家庭列表结果返回
     *
     * @param baseEvent 详见{@link BaseEvent}
     */
    public abstract void onQueryAdminResult(BaseEvent baseEvent);
}
