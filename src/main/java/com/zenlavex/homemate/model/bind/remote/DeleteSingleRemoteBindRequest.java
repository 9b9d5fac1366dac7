/*
 * Sends a delete for one bind id on a gateway as the last logged-in user and handles the
 * NRemoteBindEvent with command 221 that answers it. On success, the bind id carried by the event
 * is removed from the local RemoteBindDao table after the request is stopped. Send-time failures
 * are reposted as a command-221 event with an empty bind id.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * <p>删除单个遥控器绑定
 */
public class DeleteSingleRemoteBindRequest extends BaseRequest {

    private static final String TAG = DeleteSingleRemoteBindRequest.class.getSimpleName();
    private Context context;

    /**
     * Instantiates a new delete single remote bind request.
     *
     * @param context the context
     */
    public DeleteSingleRemoteBindRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除单个遥控器的一个绑定
     * @param uid
     * @param remoteBindId
     */
    public void deleteRemoteBind(String uid, String remoteBindId) {
        Command command = RequestFactory.sendRemoteBindDelete(context, uid, UserPrefs.getLastLoginUserName(context), remoteBindId);
        // A null command sends nothing and produces no event.
        if (command != null) {
            doRequestAsync(context, this, command);
        }
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long reSerial = event.getSerial();
        // Add (219) and modify (220) answers use the same event class and are kept out by the
        // command check.
        if (needProcess(reSerial) && event.getCmd() == 221) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // The row removed is the id in the event, not the argument given to deleteRemoteBind.
            if (event.isSuccess()) {
                new RemoteBindDao().deleteById(event.getRemoteBindId());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int returnCode) {
        // Uses command 221 and the request's serial so the failure takes the same path as a reply.
        EventBus.getDefault().post(new NRemoteBindEvent(
                new BaseEvent(221, serial, uid, returnCode), ""));
    }
}
