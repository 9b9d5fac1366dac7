/*
 * Sends an account-and-code command chosen by the caller's cmd and passes the server's result to
 * the subclass. bindUser builds the command through RequestFactory.sendEmailCode and starts it.
 * onEventMainThread accepts only the UserBindEvent whose serial matches and whose cmd is 67.
 * onAsyncException posts a failed event with that cmd, so errors reach the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class UserBindRequest extends BaseRequest {
    private static final String TAG = UserBindRequest.class.getSimpleName();

    private Context context;

    public UserBindRequest(Context context) {
        // The application context is used; the constructor's argument is not stored.
        this.context = ViHomeApplication.getAppContext();
    }

    /**
     * The cmd given here goes into the command, but the reply is processed only when the event's
     * cmd is 67.
     */
    public void bindUser(int cmd,String account,String code) {
        Command command;
        command = RequestFactory.sendEmailCode(context,cmd,account,code);
        command.getRequestConfig().state = 2;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(UserBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 67) {
            stopRequest(serial);
            unregisterEvent(this);
            // The serial is passed along so a caller with several bindings in flight can match
            // each reply.
            onBindResult(serial, event.getResult());

            // 监听model层结果返回
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new UserBindEvent(67, serial, errorCode));
    }

    public abstract void onBindResult(long serial, int result);
}
