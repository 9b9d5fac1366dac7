/*
 * Sends one remote-bind add command to a gateway through BaseRequest and handles the reply event.
 * A successful reply's bind is saved to the local RemoteBindDao table, and then the request is
 * stopped and eventDataListener is told. Failures raised while sending are reposted as an
 * NRemoteBindEvent with command 219, so both outcomes go through onEventMainThread.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * <p>单个添加遥控器绑定
 */
public class AddSingleRemoteBindRequest extends BaseRequest {
    private Context context;

    /**
     * Instantiates a new add single remote bind request.
     *
     * @param context the context
     */
    public AddSingleRemoteBindRequest(Context context) {
        this.context = context;
    }

    /**
     * Add remote bind.
     *
     * @param uid        the uid
     * @param userId     the user id
     * @param remoteBind the remote bind
     */
    public void addRemoteBind(String uid, String userId, RemoteBind remoteBind) {
        Command command = RequestFactory.sendRemoteBindAdd(context, uid, userId, remoteBind);
        doRequestAsync(context, this, command);
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        // Only events passing needProcess with command 219 are handled; modify (220) and delete
        // (221) replies of the same event class only get logged.
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 219) {
            // This runs before the isUpdateData early return, so it happens on both paths.
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                // The row is written only when isSuccess holds and before stopRequest; a failed
                // reply changes nothing locally.
                new RemoteBindDao().saveBind(event.getRemoteBind());
            }
            stopRequest(reSerial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Cancel.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int returnCode) {
        // An empty RemoteBind keeps the event shaped like a real reply, with command 219 and this
        // request's serial.
        EventBus.getDefault().post(new NRemoteBindEvent(
                new BaseEvent(219, serial, uid, returnCode), new RemoteBind()));
    }
}
