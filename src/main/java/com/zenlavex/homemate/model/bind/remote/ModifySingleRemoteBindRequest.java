/*
 * Sends an update for one bind record and, on a successful command-220 answer, replaces the local
 * row. The row with the sent bind's id is deleted and the bind from the answer is saved. The sent
 * bind is kept in originalBind between modifyRemoteBind and the answer. Send-time failures are
 * reposted as a command-220 event with null data.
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
 * 修改单个遥控绑定
 */

public class ModifySingleRemoteBindRequest extends BaseRequest {
    private Context context;
    /**
     * Holds the last bind passed to modifyRemoteBind; a second call before the answer overwrites
     * it, and the delete then uses the newer id.
     */
    private RemoteBind originalBind;

    public ModifySingleRemoteBindRequest(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context;
    }

    public void modifyRemoteBind(String uid, String userId, RemoteBind newBind) {
        Command command = RequestFactory.sendRemoteBindUpdate(context, uid, userId, newBind);
        doRequestAsync(context, this, command);
        originalBind = newBind;
    }

    /**
     * Cancel.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * On event main thread.
     *
     * @param event the event
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 220) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            if (event.isSuccess()) {
                // The sent bind's row goes first, and then the answer's bind is saved, so the
                // local copy reflects what the answer carries.
                if (originalBind != null) {
                    new RemoteBindDao().deleteById(originalBind.getRemoteBindId());
                }
                new RemoteBindDao().saveBind(event.getRemoteBind());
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
        EventBus.getDefault().post(new NRemoteBindEvent(
                new BaseEvent(220, serial, uid, returnCode), null, null));
    }
}
