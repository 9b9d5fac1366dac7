/*
 * Sends a family lookup command built from a join code, and delivers the reply to a subclass
 * through JoinFamilyAsAdminEvent. Failures are posted as the same event type with command 232, so
 * both paths go through onEventMainThread. That method checks serial and command, then calls
 * handleResult before any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 以管理员加入家庭
 *
 */
public abstract class JoinFamilyAsAdminRequest extends BaseRequest {

    /**
     * @param appUserId 用户Id
     * @param joinCode joinCode
     */
    public void requestJoinFamilyAsAdmin(String appUserId, String joinCode) {
        Command command = RequestFactory.sendUserFamilyQueryById(appUserId, joinCode);
        // The join code is stored before the async send, so it is already set when any reply
        // arrives.
        this.joinCode = joinCode;
        doRequestAsync(mContext, this, command);
    }

    private String joinCode;

    public final void onEventMainThread(JoinFamilyAsAdminEvent event) {
        long serial = event.getSerial();
        // There is no unregisterEvent call on this path; registration is left as it was.
        if (needProcess(serial) && event.getCmd() == 232) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        // Uses the same command code as the filter in onEventMainThread, so the failure is handled
        // there like a reply.
        BaseEvent baseEvent = new BaseEvent(232, serial, appUserId, exceptionCode);
        JoinFamilyAsAdminEvent event = new JoinFamilyAsAdminEvent(baseEvent);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);

}
