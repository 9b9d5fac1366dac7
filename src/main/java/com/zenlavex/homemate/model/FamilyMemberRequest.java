/*
 * Sends a family invitation command of a given type to a user and reports the reply. The reply
 * arrives as a FamilyMemberResponseEvent with command 178 on the main thread. Both a server answer
 * and a local async failure go through onEventMainThread, which stops the request, unregisters and
 * calls onResult once.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 家庭成员请求
 */
public abstract class FamilyMemberRequest extends BaseRequest {

    private Context context;

    public FamilyMemberRequest(Context context) {
        this.context = context;
    }

    /**
     * 向指定的用户发送请求
     *
     * @param uid        要请求的用户ID
     * @param familyType 类型
     */
    public void sendRequest(String uid, int familyType) {
        // Each call builds a new command with its own serial.
        Command command = RequestFactory.sendFamilyInviteType(context, uid, familyType);
        doRequestAsync(context, this, command);
    }


    /**
     * 接收请求结果
     */
    public final void onEventMainThread(FamilyMemberResponseEvent event) {
        long serial = event.getSerial();
        // Events for other serials or commands are logged and ignored.
        if (needProcess(serial) && event.getCmd() == 178) {
            stopRequest(serial);
            unregisterEvent(this);
            onResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }


    /**
     * 返回请求结果<br>
     *
     * @param serial 请求的serial
     * @param result 请求结果
     */
    public abstract void onResult(long serial, int result);

    /**
     * 返回异常
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int cmd) {
        // The failure is posted as a command 178 event carrying the error value as its result, so
        // it is handled the same way as a server reply.
        EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, cmd));
    }
}
