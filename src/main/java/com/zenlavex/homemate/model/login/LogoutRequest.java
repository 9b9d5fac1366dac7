/*
 * Sends a logout command asynchronously and handles its reply as a LogoutEvent on the main thread.
 * A send failure posts a LogoutEvent of its own, so onEventMainThread handles both paths: it stops
 * the request, unregisters, calls the onLogoutResult hook and then any eventDataListener.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * App登出 56
 */
public class LogoutRequest extends BaseRequest {
    private Context context;

    public LogoutRequest(Context context) {
        this.context = context;
    }

    public void logout(String uid) {
        requestLogout(uid, null, 0);
    }

    /**
     * Config state is 2 without a family id and 1 with one; type 1 maps to config type 0 and any
     * other type to 1. logout() passes null and 0, giving state 2 and type 1.
     */
    private void requestLogout(String uid, String familyId, int type) {
        Command command = RequestFactory.sendLoginLocal(context, uid, familyId, type);
        RequestConfig config = command.getRequestConfig();
        if (StringUtil2.isEmpty(familyId)) {
            config.state = 2;
        } else {
            config.state = 1;
        }
        config.type = type == 1 ? 0 : 1;
        doRequestAsync(context, this, command);
    }

    /**
     * Hook for subclasses; called when the logout result arrives.
     */
    protected void onLogoutResult(String uid, long requestTime, int result) {

    }


    /**
     * 接收事件
     */
    public final void onEventMainThread(LogoutEvent event) {
        long serial = event.getSerial();
        int cmd = event.getCmd();
        // Only command 56 is handled; any other command is logged and ignored.
        if (cmd == 56) {
            stopRequest();
            unregisterEvent(this);
            String uid = event.getUid();
            int result = event.getResult();
            onLogoutResult(uid, serial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 发送请求异常
     */
    @Override
    protected final void onAsyncException(String uid, long requestTime, int result) {
        // Uses command 56 so the failure passes the check in onEventMainThread and is handled like
        // a server reply.
        EventBus.getDefault().post(new LogoutEvent(uid, 56, requestTime, result));
    }
}
