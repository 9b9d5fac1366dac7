/*
 * Receives remote-binding report events on the main thread, saves the successful binds and
 * forwards the outcome to one callback. setListener stores the callback and registers this object
 * for events, and stopListening unregisters it, so reports are handled only between those two
 * calls.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.callback.RemoteBindCallback;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class RemoteBindModel extends BaseEventRequest {

    /**
     * May stay null; reports are then still saved to the database but not forwarded.
     */
    private RemoteBindCallback listener;

    public RemoteBindModel(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }

    public void setListener(RemoteBindCallback listener) {
        this.listener = listener;
        registerEvent(this);
    }

    public void stopListening() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(RemoteBindReportEvent event) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        String targetUid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // Every report goes to returnResult first, whatever its result code.
        returnResult(targetUid, cmd, serial, 0);
        List<RemoteBind> successBinds = null;
        List<BindFail> failBinds = null;
        // Only cmd 44 is reported to the listener as a bind; every other cmd gives false.
        boolean isBind = cmd == 44;
        // The lists are read only when result is 0; for any other result the listener receives
        // null for both lists.
        if (result == 0) {
            successBinds = event.getSuccessBinds();
            if (!CollectionUtil.isEmpty(successBinds)) {
                if (CollectionUtil.isNotEmpty(successBinds)) {
                    for (RemoteBind remoteBind : successBinds) {
                        AppLogger.getDevLoggerJ().info("处理遥控器绑定成功" + remoteBind);
                    }
                }
                RemoteBindDao dao = new RemoteBindDao();
                // A new RemoteBindDao saves the successful binds; this write is skipped when the
                // list is empty.
                dao.updateRemoteBinds(successBinds, new String[0]);
            }
            failBinds = event.getFailBinds();
        }
        if (listener != null) {
            listener.onRemoteBindResult(targetUid, isBind, result, successBinds, failBinds);
        }
    }
}
