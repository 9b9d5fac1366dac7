/*
 * Sends a batch change of bind records for a gateway and handles the RemoteBindEvent answering it.
 * The command is built by RequestFactory.sendRemoteBindListDelete from the full list. Events are
 * filtered by MODIFY action, then serial and command 29, and the result goes to onModifyResult and
 * then eventDataListener. Send-time failures are reposted as a MODIFY event with command 29;
 * nothing is written locally here.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 批量修改遥控绑定
 */

public abstract class ModifyRemoteBindRequest extends BaseRequest {
    private static final String TAG = ModifyRemoteBindRequest.class.getSimpleName();
    private Context context;

    public ModifyRemoteBindRequest(Context context) {
        // The context is needed to build the command, so construction fails without it.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context;
    }

    public void modifyRemoteBind(String uid, String userId, List<RemoteBind> remoteBind) {
        Command command = RequestFactory.sendRemoteBindListDelete(context, uid, userId, remoteBind);
        doRequestAsync(context, this, command);
    }

    /**
     * Cancel.
     */
    public void cancel() {
        // RemoteBindTaskManager.cancelAll calls this for its batch modify.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        // Add and delete answers share this event class and are rejected by action before the
        // serial check.
        if (RemoteBindEventAction.MODIFY != event.getAction()) {
            AppLogger.getDevLoggerK().e("NRemoteBindEvent action is:"+event.getAction()+",not "+RemoteBindEventAction.MODIFY);
            return;
        }
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 29) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // Runs before eventDataListener; RemoteBindTaskManager reacts here only to non-zero
            // results.
            onModifyResult(event.getUid(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * On modify remote bind result.
     *
     * @param uid    the uid
     * @param result the result
     */
    public abstract void onModifyResult(String uid, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int returnCode) {
        // Command 29 and the request's serial make this failure look like a real answer to
        // onEventMainThread.
        EventBus.getDefault().post(new RemoteBindEvent(
                RemoteBindEventAction.MODIFY, uid, 29, serial, returnCode));
    }
}
