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
 * <p>批量添加遥控器绑定关系
 */
public abstract class AddRemoteBindRequest extends BaseRequest {

    private Context context;

    /**
     * Instantiates a new add remote bind request.
     *
     * @param context the context
     */
    public AddRemoteBindRequest(Context context) {
        this.context = context;
    }

    /**
     * Add remote bind.
     *
     * @param uid        the uid
     * @param userId     the user id
     * @param remoteBind the remote bind
     */
    public void addRemoteBind(String uid, String userId, List<RemoteBind> remoteBind) {
        Command command = RequestFactory.sendRemoteBindAll(context, uid, userId, remoteBind);
        doRequestAsync(context, this, command);
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        // RemoteBindEvent is shared by add, modify and delete, so events posted for other actions
        // are dropped here.
        if (RemoteBindEventAction.ADD != event.getAction()) {
            AppLogger.getDevLoggerK().e("NRemoteBindEvent action is:"+event.getAction()+",not "+RemoteBindEventAction.ADD);
            return;
        }
        long reSerial = event.getSerial();
        // Only a reply whose serial belongs to this request and carries command 28 is handled;
        // others are logged and ignored.
        if (needProcess(reSerial) && event.getCmd() == 28) {
            // Unregistering happens before the isUpdateData check, so even an early return stops
            // further events reaching this request.
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // onAddResult runs before the generic listener, so subclass handling sees the result
            // first.
            onAddResult(event.getUid(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int returnCode) {
        // Failures before any reply are posted as a RemoteBindEvent of the same action and command
        // 28, so they take the same path as a server reply.
        EventBus.getDefault().post(new RemoteBindEvent(
                RemoteBindEventAction.ADD, uid, 28, serial, returnCode));
    }

    /**
     * On add remote bind.
     *
     * @param uid    the uid
     * @param result the result
     */
    public abstract void onAddResult(String uid, int result);

    /**
     * Cancel.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }
}
