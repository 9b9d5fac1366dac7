/*
 * Listens for delete-bind report events and removes the reported successful bind ids from the
 * local RemoteBindDao table. It then passes the success and failure lists to a BindResultCallback.
 * Listening starts with setListener and ends with stopListening, and RemoteBindFlow drives both.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.callback.BindResultCallback;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;

import java.util.List;

/**
 * 监听删除遥控绑定的上报结果
 */

public class DeleteRemoteBindReporter extends BaseEventRequest {

    private static final String TAG = DeleteRemoteBindReporter.class.getSimpleName();
    private BindResultCallback listener;

    public DeleteRemoteBindReporter(Context context) {
        // Throws at construction, so a null context never reaches the inherited mContext field.
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }

    public void setListener(BindResultCallback listener) {
        this.listener = listener;
        // Setting the listener also registers for events, so callers call this before sending
        // their request.
        registerEvent(this);
    }

    public void stopListening() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteRemoteBindReportEvent event) {
        // No serial check is made, so every report event received while registered is handled.
        long reSerial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        // returnResult gets the raw uid, command, serial and result before any local handling.
        returnResult(uid, event.getCmd(), reSerial, result);
        List<String> remoteBindIds = null;
        List<BindFail> failBindIds = null;
        // Only result 0 touches the local table and fills the lists; any other result reaches the
        // listener with both lists null.
        if (result == 0) {
            remoteBindIds = event.getBindIds();
            if (remoteBindIds != null && !remoteBindIds.isEmpty()) {
                new RemoteBindDao().deleteAll(remoteBindIds);
            }
            failBindIds = event.getFailBinds();
        }
        if (listener != null) {
            listener.onBindResult(uid, result, remoteBindIds, failBindIds);
        }
    }
}
