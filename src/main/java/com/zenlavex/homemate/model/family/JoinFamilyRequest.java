/*
 * Submits a request to join a family by join code and passes the reply to a subclass. Replies and
 * async failures both arrive as JoinFamilyEvent with command 226. onEventMainThread checks serial
 * and command, stops the request, and skips dispatch when isUpdateData is true. On a successful
 * reply it posts a home refresh before calling handleResult and any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class JoinFamilyRequest extends BaseRequest {

    /**
     * 申请加入家庭
     *
     * @param appUserId 请求者ID
     * @param joinCode  加入码
     */
    public void requestJoinFamily(String appUserId, String joinCode) {
        Command command = RequestFactory.sendUserFamilyJoin(appUserId, joinCode);
        this.joinCode = joinCode;
        doRequestAsync(mContext, this, command);
    }

    private String joinCode;

    public final void onEventMainThread(JoinFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 226) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                // Only a successful reply posts HomeViewRefreshEvent(2), and it does so before the
                // subclass handler runs.
                if (event.isSuccess()) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                }
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        // The failure event reuses command 226 so it passes the command filter above.
        BaseEvent baseEvent = new BaseEvent(226, serial, appUserId, exceptionCode);
        JoinFamilyEvent event = new JoinFamilyEvent(baseEvent);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);

}
