/*
 * Sends a decision of a given type on a member's join request and hands the reply to a subclass.
 * Replies and async failures both arrive as JoinFamilyResponseEvent with command 227 and pass
 * through onEventMainThread. That method unregisters this instance, then on success posts a home
 * refresh, followed by handleResult and any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 审核加入家庭请求
 *
 */
public abstract class JoinFamilyResponseRequest extends BaseRequest {

    /**
     * @param appUserId 成员Id
     * @param type    审核类型
     */
    public void requestJoinFamilyResponse(String appUserId, int type) {
        // type is passed through to the factory unchanged.
        Command command = RequestFactory.sendFamilyJoinType(appUserId, type);
        // The member id is kept in uid before the async send.
        this.uid = appUserId;
        doRequestAsync(mContext, this, command);
    }

    private String uid;

    public final void onEventMainThread(JoinFamilyResponseEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 227) {
            stopRequest(serial);
            // Unregisters before dispatching, so this instance handles at most this one result
            // while registered.
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                // A successful decision posts HomeViewRefreshEvent(2) before the subclass sees the
                // result.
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
        // The synthetic failure uses command 227 so it is routed through the same handler.
        BaseEvent event = new BaseEvent(227, serial, appUserId, exceptionCode);
        JoinFamilyResponseEvent joinFamilyResponseEvent = new JoinFamilyResponseEvent(event);
        EventBus.getDefault().post(joinFamilyResponseEvent);
    }

    public abstract void handleResult(BaseEvent event);

}
