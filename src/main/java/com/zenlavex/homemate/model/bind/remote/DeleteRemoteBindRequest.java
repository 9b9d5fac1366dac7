/*
 * Sends a command deleting several bind ids of one gateway for the last logged-in user, and reacts
 * to the RemoteBindEvent answering it. That event class is shared with the batch add and modify
 * requests. The handler therefore keeps only DELETE actions, then the matching serial and command
 * 30, and passes the result to onDeleteResult before eventDataListener. Send-time failures are
 * reposted as a DELETE event with command 30; no local data changes here.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 删除遥控器中的多个绑定关系
 */
public abstract class DeleteRemoteBindRequest extends BaseRequest {

    private static final String TAG = DeleteRemoteBindRequest.class.getSimpleName();
    private Context context;

    /**
     * Instantiates a new delete remote bind request.
     *
     * @param context the context
     */
    public DeleteRemoteBindRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除遥控器多个绑定关系.
     *
     * @param uid           网关uid
     * @param remoteBindIds 遥控器绑定id数组
     */
    public void deleteRemoteBinds(String uid, List<String> remoteBindIds) {
        Command command = RequestFactory.sendRemoteBindIdList(context, uid, UserPrefs.getLastLoginUserName(context), remoteBindIds);
        // A null command sends nothing, so onDeleteResult is never called and a caller must rely
        // on its own timeout.
        if (command != null) {
            doRequestAsync(context, this, command);
        }
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        // ADD and MODIFY answers from the batch add and modify requests arrive as this same event
        // class.
        if (RemoteBindEventAction.DELETE != event.getAction()) {
            AppLogger.getDevLoggerK().e("NRemoteBindEvent action is:"+event.getAction()+",not "+RemoteBindEventAction.DELETE);
            return;
        }
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 30) {
            unregisterEvent(this);
            // When isUpdateData is true the request is neither stopped nor reported.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // The subclass hook runs before eventDataListener.
            onDeleteResult(event.getUid(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * On delete remote bind result.
     *
     * @param uid    the uid
     * @param result the result
     */
    public abstract void onDeleteResult(String uid, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int returnCode) {
        // Reposting with command 30 and the request's serial routes a send failure through
        // onEventMainThread like a real answer.
        EventBus.getDefault().post(new RemoteBindEvent(
                RemoteBindEventAction.DELETE, uid, 30, serial, returnCode));
    }
}
