/*
 * Sends a user-name query for a uid, with the command's request config state set to 2. The reply
 * comes back as an InviteUserEvent with command 141 on the main thread. The first matching event
 * stops the request, unregisters and reports the result once. cancel abandons a pending request.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 邀请用户请求
 */
public abstract class InviteUserRequest extends BaseRequest {

    private static final String TAG = InviteUserRequest.class.getSimpleName();

    private volatile String uid;

    public void inviteUser(String uid) {
        this.uid = uid;
        Command command = RequestFactory.sendUserNameQuery(mContext, uid);
        // Changes the command's request config before it is sent; the state must be set before
        // doRequestAsync.
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * Unregisters first so that no event arrives while the request is being stopped.
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }


    public final void onEventMainThread(InviteUserEvent event) {
        long serial = event.getSerial();
        // Events with an untracked serial or a different command are only logged.
        if (needProcess(serial) && event.getCmd() == 141) {
            stopRequest(serial);
            unregisterEvent(this);
            onResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int cmd) {
        // A local failure is re-posted as a command 141 event with the error value as result, so
        // it reaches onResult through the normal event path.
        EventBus.getDefault().post(new InviteUserEvent(141, serial, cmd));
    }

    /**
     * 返回结果
     *
     * @param result 错误码
     */
    public abstract void onResult(int result);
}
