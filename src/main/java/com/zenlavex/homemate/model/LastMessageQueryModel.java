/*
 * Asks for the latest message records after a given update time and passes the reply to the
 * listener. The reply comes back on the main thread as a QueryLastMessageEvent with command 171,
 * while failures skip the bus and go straight to the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 查询最后的消息记录
 */
public class LastMessageQueryModel extends BaseRequest {

    public LastMessageQueryModel(Context context) {
        this.mContext = context;
    }

    public void queryLastMessage(String uid, long maxMsgUpdateTime) {
        AppLogger.getCommLogger().debugBlank();
        Command command = RequestFactory.sendFamilyUpdateTime(mContext, uid, maxMsgUpdateTime);
        doRequestAsync(mContext, this, command);
    }

    public void cancelQuery() {
        unregisterEvent(this);
        stopRequest();
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(QueryLastMessageEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 171) {
            // Unregistration comes before the isUpdateData check, so when that check returns true
            // the handler returns without stopping the request or calling the listener.
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Builds the 171 failure event and calls the listener directly, so needProcess and
     * isUpdateData are not applied; with no listener set, the failure is only logged.
     */
    @Override
    protected void onAsyncException(final String tag, final long serial, int result) {
        if (eventDataListener != null) {
            QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial,
                    result);
            eventDataListener.onResultReturn(event);
        } else {
            AppLogger.getCommLogger().error("Use didn't set callback");
        }
    }
}
